package com.ixlavik.android.frame.preinfo;

import android.content.Context;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * 支付前信息（Paymentprofiles/pre_info 的回复原文），请求成功后缓存
 */
public class PayPreInfoManager {
    private static final PayPreInfoManager instance = new PayPreInfoManager();
    private static volatile String preInfoJson;

    public static PayPreInfoManager getInstance() {
        return instance;
    }

    public static String getPreInfoJson() {
        return preInfoJson;
    }

    public void request(Context context) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", IxlavikCache.get().get("game_id"));
        params.put("player_id", IxlavikCache.get().get("user_id"));
        params.put("channel_id", IxlavikCache.get().getChannelId());
        RequestExecutor.makeRequestInBackground("GET", "Paymentprofiles/pre_info", params, 1048576, null, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    preInfoJson = (String) result.getRawMessage();
                }
            }
        });
    }
}
