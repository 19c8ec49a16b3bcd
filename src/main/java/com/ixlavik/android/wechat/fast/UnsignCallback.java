/*
 * Turns the reply to an unsign request into a plugin result. A failure only reports ERROR and
 * leaves the stored signed flag as it was. A success reports OK and then clears the flag, so the
 * next pay call with method 236 or 237 goes through signing again instead of paying directly.
 */
package com.ixlavik.android.wechat.fast;

import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

class UnsignCallback implements RequestCallback {
    final WechatSignManager manager;
    final PluginResultHandler handler;

    UnsignCallback(WechatSignManager wechatSignManager, PluginResultHandler pluginResultHandler) {
        this.manager = wechatSignManager;
        this.handler = pluginResultHandler;
    }

    @Override
    public void onFail(ServerError serverError) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, serverError.toString());
        this.handler.onHandlePluginResult(pluginResult);
    }

    @Override
    public void onSuccess(Object obj) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
        this.handler.onHandlePluginResult(pluginResult);
        WechatSignManager.saveSignState(WechatSignManager.PREF_KEY_WECHAT_FAST, false);
    }
}
