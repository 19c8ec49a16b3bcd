/*
 * Reports an SMS payment once its amount is known. On an OK result it builds a map of the pay type
 * and the amount parsed as a double, logs both in debug mode, and passes the map to the channel
 * API's callFunction with code 112. SmsReportNotifier receives the outcome. A non-OK result only
 * logs its message as an error in debug mode.
 */
package com.dorribex.payment.charge;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

final class SmsReportCallback implements com.s1.lib.plugin.PluginCallback {
    final ChargePlugin plugin;
    final int payType;
    final com.dorribex.jo.api.ChannelApi payApi;
    final Context context;

    /**
     * payType and context are stored for the later callFunction call; channelApi must not be null.
     */
    SmsReportCallback(ChargePlugin ChargePlugin, int payType, com.dorribex.jo.api.ChannelApi channelApi, Context context) {
        this.plugin = ChargePlugin;
        this.payType = payType;
        this.payApi = channelApi;
        this.context = context;
    }

    @Override
    public final void onHandlePluginResult(com.s1.lib.plugin.PluginResult2 result) {
        if (com.s1.lib.plugin.PluginResult2.PluginResultCode.OK == result.getCode()) {
            HashMap hashMap = new HashMap();
            hashMap.put("payType", Integer.valueOf(this.payType));
            // The data goes through String.valueOf and Double.parseDouble. For example, the value
            // 6 becomes 6.0. A null or non-numeric value throws NumberFormatException, which is
            // not caught here.
            hashMap.put("amount", Double.valueOf(Double.parseDouble(String.valueOf(result.getData()))));
            String tag = this.plugin.logTag;
            String message = "submitSMS--payType:" + hashMap.get("payType") + "|amount:" + hashMap.get("amount");
            if (message != null && com.s1.lib.config.DebugConfig.debug) {
                Log.i(tag, message);
            }
            this.payApi.callFunction(this.context, 112, hashMap, new SmsReportNotifier(this));
            return;
        }
        String tag = this.plugin.logTag;
        String message = "短代上报获取金额失败：" + result.getMessage();
        if (message != null && com.s1.lib.config.DebugConfig.debug) {
            Log.e(tag, message);
        }
    }
}
