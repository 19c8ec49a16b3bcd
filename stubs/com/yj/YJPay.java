/*
 * Stand-in for the YJ operator billing SDK (vendor code that can't be had here). No operator
 * billing is available, so init never reports a ready channel, and a payment is never charged
 * (result 1) unless a test has set paid (result 0).
 */
package com.yj;

import android.app.Activity;

import com.yj.pay.IPayListener;

import java.util.HashMap;

public class YJPay {
    /** Whether the player's payments are charged; only a test sets it. */
    public static volatile boolean paid;

    public static void init(Activity activity, String types, Object callback) {
    }

    public static void pay(Activity activity, String payCode, String iap, String syncParam, IPayListener listener) {
        listener.onPayResult(paid ? 0 : 1, paid ? "success" : "not charged");
    }

    public static void pay(Activity activity, HashMap params, IPayListener listener) {
        listener.onPayResult(paid ? 0 : 1, paid ? "success" : "not charged");
    }
}
