package cn.qz.kawaii.food.app;

import android.content.Context;
import android.util.Log;

import cn.qz.kawaii.food.utils.L;

/**
 * 全局异常捕获: logs every uncaught exception, then hands it to the handler that was installed
 * before (the system's, which ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化: installs this as the default uncaught-exception handler. Installing again (a second
     * application object in the same VM, as in tests) keeps the first previous handler, so the
     * crash is never passed back to this one.
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        L.e(TAG, "uncaughtException in " + thread.getName() + ":\n" + Log.getStackTraceString(ex));
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
