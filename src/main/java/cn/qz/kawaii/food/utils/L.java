package cn.qz.kawaii.food.utils;

import android.util.Log;

/**
 * Log wrapper over android.util.Log. The one-argument form logs under the default tag TAG.
 * Safe to call from any thread.
 */
public class L {
    public static final String TAG = "kawaii";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
