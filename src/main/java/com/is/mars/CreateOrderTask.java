/*
 * Posts one order record to mars/create_order when run and only logs the reply, so the caller
 * never learns the outcome.
 */
package com.is.mars;

import android.content.Context;

import com.is.mars.util.Logger;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;

import java.util.HashMap;

/**
 * Records a paid order (its pay method, price, order id and channel) with the platform's mars
 * node; the outcome is only logged.
 */
final class CreateOrderTask implements Runnable {
    private static final String TAG = "marsInterface";
    final int methodId;
    final float price;
    final String orderId;
    final String channelId;

    CreateOrderTask(Context context, int methodId, float price, String orderId, String channelId) {
        this.methodId = methodId;
        this.price = price;
        this.orderId = orderId;
        this.channelId = channelId;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Both numbers are sent as strings from String.valueOf, so a price of 6f goes out as "6.0"
        // and method 3 as "3".
        params.put("method_id", String.valueOf(methodId));
        params.put("price", String.valueOf(price));
        // A null order id or channel id leaves its key out of the request rather than sending an
        // empty value.
        if (orderId != null) {
            params.put("order_id", orderId);
        }
        if (channelId != null) {
            params.put("channel_id", channelId);
        }
        ApiClient.request("POST", "mars/create_order", params, 4352, null, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.log(TAG, "order created " + result);
            }

            @Override
            public void onFail(ServerError error) {
                // Failures are written to the debug log with the server's code and detail, and
                // nothing is retried.
                Logger.log(TAG, "order failed " + error.err_code + " " + error.err_detail);
            }
        });
    }
}
