/*
 * Handles the payments/spec_charge_point reply. On success it saves the body and the current time
 * in PreferenceStore, which getChargePointConfigInfos reads as a one-day cache, and then reports
 * OK. On failure it reports ERROR with a small JSON object holding the error text.
 */
package com.dorribex.impl;

import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;
import com.s1.lib.util.PreferenceStore;

final class ChargePointConfigCallback implements ResultCallback {
    final PluginCallback callback;
    final DskyPlugin plugin;

    ChargePointConfigCallback(DskyPlugin plugin, PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onFail(ServerError error) {
        // The error text is escaped so the hand-built JSON stays valid; for example a"b becomes
        // a\"b.
        String data = "{\"error_msg\":\"" + escapeJson(error.toString()) + "\"}";
        if (this.callback != null) {
            PluginResult2 result = new PluginResult2(PluginResultCode.ERROR, data);
            this.callback.onHandlePluginResult(result);
        }
    }

    private static String escapeJson(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public final void onSuccess(Object data) {
        PreferenceStore.putString("skynet_imple_plugin_charge_piont_config_data", data.toString());
        // The time stamp is written after the data, and both keys must match the ones DskyPlugin
        // reads for its cache check.
        PreferenceStore.putLong("skynet_imple_plugin_charge_piont_config_data_req_time", System.currentTimeMillis());
        if (this.callback != null) {
            PluginResult2 result = new PluginResult2(PluginResultCode.OK, data.toString());
            this.callback.onHandlePluginResult(result);
        }
    }
}
