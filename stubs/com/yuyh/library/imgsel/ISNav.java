// Stand-in for com.yuyh.library.imgsel.ISNav of the yuyh ImageSelector: only the members this app
// calls. toListActivity opens the stand-in's own picker, ISListActivity.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;

public class ISNav {
    private static final String TAG = "ISNav";

    private static ISNav instance;
    private static ImageLoader imageLoader;

    private ISNav() {
    }

    public static synchronized ISNav getInstance() {
        if (instance == null) {
            instance = new ISNav();
        }
        return instance;
    }

    /**
     * Keeps the loader that the picker shows its images with.
     */
    public void init(ImageLoader loader) {
        imageLoader = loader;
    }

    /**
     * Starts the picker for a result when source is an Activity; any other source is ignored. The
     * answer is RESULT_OK with the chosen path in an ArrayList<String> extra "result", or
     * RESULT_CANCELED.
     */
    public void toListActivity(Object source, ISListConfig config, int requestCode) {
        if (!(source instanceof Activity)) {
            Log.w(TAG, "toListActivity: not an activity: " + source);
            return;
        }
        Activity activity = (Activity) source;
        Intent intent = new Intent(activity, ISListActivity.class);
        intent.putExtra(ISListActivity.EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    static ImageLoader imageLoader() {
        return imageLoader;
    }
}
