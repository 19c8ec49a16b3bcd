/*
 * Handles the reply to the OAuth request that LoginPluginResultHandler sends after a social login
 * plugin reports OK. A failure is logged in debug builds and reported as ERROR to the plugin's
 * resultHandler when one is set. A success reads token_key and token_secret from the JSON result
 * object and passes them to the plugin's onModulePluginSuccessAction, with 0 as the last argument.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

import org.json.JSONObject;

final class BindAccountCallback implements ResultCallback {
    final LoginPluginResultHandler loginHandler;

    BindAccountCallback(LoginPluginResultHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    @Override
    public final void onFail(ServerError error) {
        // The message is built on every failure but is only written to the log in debug builds.
        CharSequence message = "绑定失败：" + error.toString();
        if(DebugConfig.DEBUG && message != null) {
            Log.d("UserLoginPlugin", message.toString());
        }

        if(this.loginHandler.plugin.resultHandler != null) {
            this.loginHandler.plugin.resultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, error.toString()));
        }
    }

    @Override
    public final void onSuccess(Object response) {
        // the response carries the token secret, so it is not logged
        if(DebugConfig.DEBUG) {
            Log.d("UserLoginPlugin", "绑定成功");
        }

        // Expects {"result":{"token_key":...,"token_secret":...}}. Bad JSON or a missing key
        // reaches the result handler as ERROR, and is dropped when no handler is set.
        try {
            JSONObject json = new JSONObject(response.toString());
            JSONObject result = json.getJSONObject("result");
            // Both getString calls run before the call is made, so a missing token_secret means
            // onModulePluginSuccessAction is never reached and the catch reports the error
            // instead.
            this.loginHandler.plugin.onModulePluginSuccessAction(result.getString("token_key"), result.getString("token_secret"), 0);
        }
        catch(Exception e) {
            e.printStackTrace();
            if(this.loginHandler.plugin.resultHandler != null) {
                this.loginHandler.plugin.resultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, e.toString()));
            }
        }
    }
}
