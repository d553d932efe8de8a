// Stand-in for com.hss01248.image.interfaces.ILoader of the hss01248 image loader: what
// com.hss01248.image.ImageLoader hands its calls on to. Only the calls this app makes.
package com.hss01248.image.interfaces;

import android.content.Context;

public interface ILoader {

    void init(Context context, int cacheSizeInM);

    void trimMemory(int level);

    void clearAllMemoryCaches();
}
