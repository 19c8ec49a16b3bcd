/*
 * Serves multi charge point config from MemoryCache when it holds a non-empty entry; otherwise it
 * sends a request and lets MultiChargePointCallback cache and report the reply. Both paths deliver
 * through postResult, which wraps the result in a ResultPostTask run by Plugin.post.
 */
package com.dorribex.impl;

import android.text.TextUtils;

import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.MemoryCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;

import java.util.HashMap;
import java.util.Map;

public final class MultiChargePointFetcher {
    void postResult(Plugin plugin, PluginCallback callback, PluginResult2 result) {
        plugin.post(new ResultPostTask(this, callback, result));
    }

    public final void requestMultiChargePoint(Plugin plugin, Map<String, Object> params, PluginCallback callback) {
        String memCacheData = MemoryCache.getInstance().get("payments/multi_charge_point");
        // An empty cached string counts as missing and leads to a new request.
        if (TextUtils.isEmpty(memCacheData)) {
            MultiChargePointCallback cb = new MultiChargePointCallback(this, plugin, callback);
            HashMap<String, Object> p = new HashMap<String, Object>();
            p.put("consumer_key", AccountSession.getInstance().getConsumerKey());
            p.put("channel_id", AccountSession.getInstance().getChannelId());
            if (params != null) {
                for (String key : params.keySet()) {
                    // Values are cast to String, so callers must supply String values, and their
                    // keys can replace consumer_key or channel_id.
                    p.put(key, (String) params.get(key));
                }
            }
            ApiClient.request("GET", "payments/multi_charge_point", p, 4353, null, cb);
            return;
        }
        postResult(plugin, callback, new PluginResult2(PluginResultCode.OK, memCacheData));
    }
}
