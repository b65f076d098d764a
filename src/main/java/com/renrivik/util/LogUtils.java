/*
 * Static debug logging under one tag, silenced unless either the app config or the build is marked
 * as debug.
 */
package com.renrivik.util;

import android.util.Log;

import com.renrivik.BuildConfig;
import com.renrivik.util.config.AppConfig;

/**
 * 类名以及功能描述：调试日志，只在 DEBUG 时输出
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    private static final boolean DEBUG = AppConfig.DEBUG || BuildConfig.DEBUG;

    public static void i(String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text "null", so Log never receives
            // null.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
