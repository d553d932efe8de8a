// Stand-in for com.yuyh.library.imgsel.common.ImageLoader of the yuyh ImageSelector: how the
// picker shows one image. ISNav keeps the app's loader in a static field, so it is never
// serialized.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
