/*
 * Fetches the payment list from Paymentprofiles/pay_list in the background, sending this channel
 * and SDK version. It stores the reply's p_list and priorities in the "ixlavik_p" preferences,
 * then has MethodsSyncer reload from them. Nothing is stored unless the request succeeds and the
 * reply parses as a JSON object.
 */
package com.ixlavik.android.frame;

import android.content.Context;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 启动时取服务器的支付列表 Paymentprofiles/pay_list（{"p_list":"十六进制","priorities":{..}}），
 * 存入偏好 "ixlavik_p" 后重新计算可用支付方式
 */
public class PaymentBootstrap {
    public static void start() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("channel_id", IxlavikCache.get().getChannelId());
        params.put("sdk_ver", IxlavikCache.get().getConfig("sdk_version"));
        RequestExecutor.makeRequestInBackground("GET", "Paymentprofiles/pay_list", params, 1048576, null, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                // On a non-OK status the handler returns silently, so the stored list keeps its
                // earlier values.
                if (result.getStatus() != PluginResult.Status.OK) {
                    return;
                }
                try {
                    JSONObject o = new JSONObject((String) result.getRawMessage());
                    Context context = IxlavikCache.get().getApplicationContext();
                    // commit writes before it returns, so MethodsSyncer.reload below reads the new
                    // values. A reply without priorities stores an empty string instead of keeping
                    // the old priorities.
                    context.getSharedPreferences("ixlavik_p", 0).edit()
                            .putString("pay_list", o.optString("p_list"))
                            .putString("method_priorities", o.has("priorities") ? o.getJSONObject("priorities").toString() : "")
                            .commit();
                    MethodsSyncer.reload(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
