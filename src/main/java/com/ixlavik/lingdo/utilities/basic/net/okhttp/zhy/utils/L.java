/*
 * Writes error messages to Android's Log under the tag "OkHttp", only while the static debug flag
 * is true.
 */
package com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.utils;

import android.util.Log;

public class L
{
    private static boolean debug = false;

    public static void e(String msg)
    {
        if (debug)
            Log.e("OkHttp", msg);
    }

}
