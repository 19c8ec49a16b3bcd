/*
 * Static helpers that build GET parameter maps for the configuration endpoints and pass them to
 * ApiClient with a ResultCallback supplied by the caller. Each request starts from the consumer
 * key and channel id of the current AccountSession. It adds one endpoint-specific field where
 * there is one, then copies the caller's entries over the result.
 */
package com.dorribex.impl;

import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public final class ConfigRequests {
    public static void requestGameConfig(int sourceType, Map<String, String> params, ResultCallback cb) {
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("consumer_key", AccountSession.getInstance().getConsumerKey());
        p.put("channel_id", AccountSession.getInstance().getChannelId());
        p.put("source_type", new StringBuilder(String.valueOf(sourceType)).toString());
        // Caller entries are copied after the fixed ones, so a key such as channel_id in params
        // replaces the session value; a null params map just sends the defaults.
        if (params != null) {
            for (String key : params.keySet()) {
                p.put(key, (String) params.get(key));
            }
        }
        ApiClient.request("GET", "game_config", p, 4353, null, cb);
    }

    public static void requestSpecChargePoint(Map<String, String> params, ResultCallback cb) {
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("consumer_key", AccountSession.getInstance().getConsumerKey());
        p.put("channel_id", AccountSession.getInstance().getChannelId());
        // The SIM card type is appended to an empty string so it is sent as text, like the other
        // values in the map.
        p.put("sim_card_type", DeviceInfo.getSimCardType(AccountSession.getInstance().getContext()) + "");
        if (params != null) {
            for (String key : params.keySet()) {
                p.put(key, (String) params.get(key));
            }
        }
        ApiClient.request("GET", "payments/spec_charge_point", p, 4353, null, cb);
    }

    private static void requestApkBlacklist(Map<String, String> params, ResultCallback cb) {
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("consumer_key", AccountSession.getInstance().getConsumerKey());
        p.put("channel_id", AccountSession.getInstance().getChannelId());
        // sdk_valid is sent as the string 1 unless params carries its own sdk_valid entry.
        p.put("sdk_valid", "1");
        if (params != null) {
            for (String key : params.keySet()) {
                p.put(key, (String) params.get(key));
            }
        }
        ApiClient.request("GET", "games/apk_blacklist", p, 4353, null, cb);
    }

    private static void requestMultiChargePointConfig(Map<String, Object> params, ResultCallback cb) {
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("consumer_key", AccountSession.getInstance().getConsumerKey());
        p.put("channel_id", AccountSession.getInstance().getChannelId());
        if (params != null) {
            for (String key : params.keySet()) {
                // Each value is cast to String, so callers must put only String values into this
                // Object map.
                p.put(key, (String) params.get(key));
            }
        }
        ApiClient.request("GET", "payments/multi_charge_point", p, 4353, null, cb);
    }
}
