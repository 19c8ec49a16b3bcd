/*
 * Redeems a code through POST redeem/exchange for the cached game and player and passes the result
 * to the handler. run redeems with no product or server id, while ShowRedeemViewTask calls the
 * static redeem with its own ids.
 */
package com.ixlavik.android.frame;

import android.app.Activity;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * 兑换码兑换（POST redeem/exchange）：成功时给出礼包 JSON，失败时给出错误
 */
class RedeemResultTask implements Runnable {
    private final String code;
    private final PluginResultHandler handler;

    RedeemResultTask(PaymentPlugin plugin, Activity activity, String code, PluginResultHandler handler) {
        this.code = code;
        this.handler = handler;
    }

    @Override
    public void run() {
        redeem(code, null, null, handler);
    }

    static void redeem(String code, String productId, String serverId, final PluginResultHandler handler) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        params.put("game_id", IxlavikCache.get().get("game_id"));
        params.put("player_id", IxlavikCache.get().get("user_id"));
        // productId and serverId may be null, and they are then put into params as null values.
        params.put("product_id", productId);
        params.put("server_id", serverId);
        RequestExecutor.makeRequestInBackground("POST", "redeem/exchange", params, 1048577, null, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                // A failure whose raw message is a ServerError becomes an ERROR result carrying
                // only its err_detail. Any other result reaches the handler unchanged.
                if (result.getStatus() != PluginResult.Status.OK && result.getRawMessage() instanceof ServerError) {
                    result = new PluginResult(PluginResult.Status.ERROR, ((ServerError) result.getRawMessage()).err_detail);
                }
                // handler may be null. The request is still made, and its result is dropped.
                if (handler != null) {
                    handler.onHandlePluginResult(result);
                }
            }
        });
    }
}
