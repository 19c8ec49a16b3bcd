/*
 * Stand-in for the BestPay wallet SDK (com.bestpay.billpay), a billing service that can't be had
 * here. It is not the real SDK: a payment is never made (payFailed) unless a test has set paid,
 * when it answers paySuccess. Answers go to the callback the caller gives, with the payment's
 * parameters.
 */
package com.bestpay.billpay;

import android.app.Activity;

import com.bestpay.billpay.listener.PayCallback;

import java.util.HashMap;
import java.util.Map;

public class BestPay {
    /** Whether the player pays; only a test sets it. */
    public static volatile boolean paid;
    private static final BestPay instance = new BestPay();

    public static BestPay getInstance() {
        return instance;
    }

    public void pay(Activity activity, Map<String, String> params, PayCallback callback) {
        Map<String, String> result = new HashMap<String, String>(params);
        result.remove("KEY");
        if (paid) {
            callback.paySuccess(result);
        } else {
            callback.payFailed(result, -1, "未支付");
        }
    }
}
