/*
 * Stand-in for the YJ operator billing SDK (vendor code that can't be had here). init keeps its
 * arguments; no operator billing is available, so it never reports a ready channel.
 */
package com.yj;

import android.app.Activity;

public class YJPay {
    public static String initTypes;
    public static Object initCallback;

    public static void init(Activity activity, String types, Object callback) {
        initTypes = types;
        initCallback = callback;
    }
}
