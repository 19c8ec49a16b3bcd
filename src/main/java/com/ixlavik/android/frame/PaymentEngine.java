/*
 * Creates server orders. createOrder posts payments/create in the background with the pay method,
 * timing point, discount and the game and player context from IxlavikCache. It passes
 * Payment.class as the reply type and hands the outcome to the callback.
 */
package com.ixlavik.android.frame;

import com.ixlavik.android.frame.bean.Payment;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;

import java.util.HashMap;

/**
 * 下单：POST payments/create，回复解析为 {@link Payment}
 */
public class PaymentEngine {
    private static final PaymentEngine instance = new PaymentEngine();

    public static PaymentEngine getInstance() {
        return instance;
    }

    /**
     * @param methodId 支付方式
     * @param point    下单时机（Ixlavik.PAY_BEFORE_CREATED / PAY_AFTER_CREATED）
     * @param discount 折扣
     * @param data     订单参数（product_id、extral_info、server_id ...）
     * @param recharge 是否充值订单
     */
    public static void createOrder(int methodId, int point, float discount, HashMap<String, Object> data,
                                   boolean recharge, RequestCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("paymethod", methodId);
        params.put("point", point);
        // Quantity is always one, and the recharge flag is sent as 1 or 0.
        params.put("quantity", 1);
        params.put("recharge", recharge ? 1 : 0);
        params.put("channel_id", IxlavikCache.get().getChannelId());
        params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        params.put("cli_ver", IxlavikCache.get().getConfig("sdk_version"));
        params.put("game_id", IxlavikCache.get().get("game_id"));
        params.put("player_id", IxlavikCache.get().get("user_id"));
        params.put("custom_discount", discount);
        // data is merged last, so any of its keys overrides the same key set above. For example, a
        // "point" entry in data replaces the point argument, and a "player_id" entry replaces the
        // cached user id.
        params.putAll(data);
        RequestExecutor.makeRequestInBackground("POST", "payments/create", params, 1052929, Payment.class, callback);
    }
}
