/*
 * Forwards error messages, optionally with a throwable's stack trace, to the Android error log.
 */
package com.ixlavik.lingdo.utilities.basic.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
