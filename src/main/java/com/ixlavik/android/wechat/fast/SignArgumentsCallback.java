/*
 * Turns the reply to a sign-arguments request into a plugin result: a server error becomes ERROR
 * with the error text, and any success becomes a bare OK without reading the reply body. Unlike
 * the status and unsign callbacks, it leaves the stored signed flag untouched.
 */
package com.ixlavik.android.wechat.fast;

import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

class SignArgumentsCallback implements RequestCallback {
    final WechatSignManager manager;
    final PluginResultHandler handler;

    SignArgumentsCallback(WechatSignManager wechatSignManager, PluginResultHandler pluginResultHandler) {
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
    }
}
