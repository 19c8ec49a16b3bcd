/*
 * Builds the form for a "payments/create" POST and sends it in the background, so the server's
 * reply, parsed as a Payment, reaches the given callback. getInstance creates one shared instance
 * on first call without locking, and createOrder is static and needs no instance.
 */
package com.ixlavik.android.wechat.fast;

import com.ixlavik.android.wechat.fast.bean.Payment;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;

import java.util.HashMap;

public final class OrderCreator {
    public static final int TYPE_DEFAULT = 2;
    public static final int TYPE_SUBSCRIBE = 8;
    private static OrderCreator instance = null;

    private OrderCreator() {
    }

    public static OrderCreator getInstance() {
        if (instance == null) {
            instance = new OrderCreator();
        }
        return instance;
    }

    /**
     * The price is sent twice, as "recharge" and as "price", both as the float's string form, so
     * 6.0f becomes "6.0". Entries in params are copied last, so a caller key such as "type"
     * replaces the default value.
     */
    public static void createOrder(int methodId, int type, float price, HashMap<String, Object> params, RequestCallback callback) {
        HashMap hashMap = new HashMap();
        hashMap.put("type", String.valueOf(type));
        hashMap.put("recharge", String.valueOf(price));
        hashMap.put("quantity", Integer.valueOf(1));
        hashMap.put("channel_id", IxlavikCache.get().getChannelId());
        hashMap.put("paymethod", String.valueOf(methodId));
        hashMap.put("price", String.valueOf(price));
        hashMap.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        hashMap.put("cli_ver", IxlavikCache.get().getConfig("sdk_version"));
        if (params != null) {
            hashMap.putAll(params);
        }
        RequestExecutor.makeRequestInBackground("POST", "payments/create", hashMap, 1052929, Payment.class, callback);
    }
}
