/*
 * Turns the reply to a sign-status query into a plugin result and keeps the stored signed flag in
 * step with it. On every path the handler is notified first and the flag is written second, set to
 * true only when the reply's result.sign_info.result_code equals "SUCCESS".
 */
package com.ixlavik.android.wechat.fast;

import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

class SignStatusCallback implements RequestCallback {
    final WechatSignManager manager;
    final PluginResultHandler handler;

    SignStatusCallback(WechatSignManager wechatSignManager, PluginResultHandler pluginResultHandler) {
        this.manager = wechatSignManager;
        this.handler = pluginResultHandler;
    }

    @Override
    public void onFail(ServerError serverError) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, serverError.toString());
        this.handler.onHandlePluginResult(pluginResult);
        WechatSignManager.saveSignState(WechatSignManager.PREF_KEY_WECHAT_FAST, false);
    }

    @Override
    public void onSuccess(Object obj) {
        PluginResult pluginResult;
        try {
            // Expects JSON like {"result":{"sign_info":{"result_code":"SUCCESS"}}}. A missing
            // result_code gives an empty string from optString and so counts as not signed, while
            // a missing result or sign_info object throws JSONException.
            if ("SUCCESS".equals(new JSONObject(obj.toString()).getJSONObject("result").getJSONObject("sign_info").optString("result_code"))) {
                pluginResult = new PluginResult(PluginResult.Status.OK);
                this.handler.onHandlePluginResult(pluginResult);
                WechatSignManager.saveSignState(WechatSignManager.PREF_KEY_WECHAT_FAST, true);
                return;
            }
            // Any other code is reported as ERROR carrying the whole raw reply, so the caller can
            // read what the server answered.
            pluginResult = new PluginResult(PluginResult.Status.ERROR, obj.toString());
            this.handler.onHandlePluginResult(pluginResult);
            WechatSignManager.saveSignState(WechatSignManager.PREF_KEY_WECHAT_FAST, false);
        } catch (JSONException e) {
            // A reply that cannot be parsed is treated like an unsigned answer: ERROR with the raw
            // text, and the flag is set to false.
            e.printStackTrace();
            pluginResult = new PluginResult(PluginResult.Status.ERROR, obj.toString());
            this.handler.onHandlePluginResult(pluginResult);
            WechatSignManager.saveSignState(WechatSignManager.PREF_KEY_WECHAT_FAST, false);
        }
    }
}
