/*
 * Builds the parameter map for a payment creation and sends it as a background POST to
 * "payments/create", with the response parsed into Payment. Fixed fields, channel and config
 * values are filled first, and the caller's data is merged last.
 */
package com.ixlavik.android.ct;

import com.ixlavik.android.wechat.fast.bean.Payment;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;

import java.util.HashMap;

/**
 * 支付请求
 */
public final class PaymentRequest {
    public static final int PAY_CATEGORY = 8;
    public static final int PAY_SUBTYPE = 2;


    private static PaymentRequest instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards; createPayment is
     * static and does not need it.
     */
    public static PaymentRequest getInstance() {
        if (instance == null) {
            instance = new PaymentRequest();
        }
        return instance;
    }

    private PaymentRequest() {
    }

    /**
     * category and subtype are not put into the request. amount is written as both recharge and
     * price through String.valueOf, so 6.0f is sent as "6.0".
     */
    public static void createPayment(int category, int subtype, float amount,
                                     HashMap<String, Object> data, RequestCallback callback) {
        HashMap param = new HashMap();
        param.put("type", "2");

        param.put("recharge",  String.valueOf(amount));
        param.put("quantity", 1);
        param.put("channel_id", IxlavikCache.get().getChannelId());

        param.put("paymethod", "7");
        param.put("price", String.valueOf(amount));

        param.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        param.put("cli_ver", IxlavikCache.get().getConfig("sdk_version"));

        if (data != null) {
            // Merged last, so caller keys replace the defaults; for example, a "paymethod" entry
            // in data overrides "7".
            param.putAll(data);
        }
        // The outcome arrives on callback, and nothing is returned to the caller.
        RequestExecutor.makeRequestInBackground("POST", "payments/create", param, 1052929, Payment.class, callback);
    }
}
