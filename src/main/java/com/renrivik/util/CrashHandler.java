/*
 * Provides one shared handler. Once init has run, it replaces the default uncaught-exception
 * handler for all threads. It logs each crash with the thread and package name and then passes the
 * crash on to the handler it replaced, so the usual crash behaviour still follows.
 */
package com.renrivik.util;

import android.content.Context;
import android.util.Log;

/**
 * 类名以及功能描述：未捕获异常的处理，记录日志后交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler mInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        // A second init keeps the handler found by the first, so this one never calls itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName() + " (" + mContext.getPackageName() + ")", ex);
        // When there was no earlier handler, the exception is only logged and this method returns.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
