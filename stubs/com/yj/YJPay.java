/*
 * Stand-in for the YJ operator billing SDK (vendor code that can't be had here). No operator
 * billing is available, so init never reports a ready channel.
 */
package com.yj;

import android.app.Activity;

public class YJPay {
    public static void init(Activity activity, String types, Object callback) {
    }
}
