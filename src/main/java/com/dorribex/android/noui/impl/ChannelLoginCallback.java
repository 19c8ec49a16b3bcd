/*
 * Handles the server's reply to a channel login request. A failure or an unparsable reply becomes
 * an ERROR result for the PluginCallback, with a default message when the server gives none. A
 * success pulls token_key and token_secret out of the "result" object, stores them in
 * AccountSession, and then asks UserChannelLogin to fetch the user info through a
 * UserInfoResultHandler built around this callback.
 */
package com.dorribex.android.noui.impl;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import org.json.JSONException;
import org.json.JSONObject;

final class ChannelLoginCallback implements ResultCallback {
    final UserChannelLogin login;
    final PluginCallback callback;
    /**
     * Holds the last result sent to the callback.
     */
    PluginResult2 result;

    ChannelLoginCallback(UserChannelLogin channelLogin, PluginCallback pluginCallback) {
        this.login = channelLogin;
        this.callback = pluginCallback;
    }

    @Override
    public final void onFail(ServerError paramServerError) {
        CharSequence charSequence = "onFail:" + paramServerError.err_code + "msg:" + paramServerError.err_detail;
        if (DebugConfig.DEBUG && (charSequence != null)) {
            Log.d("UserChannelLogin", charSequence.toString());
        }
        if (TextUtils.isEmpty(paramServerError.err_detail)) {
            // The default text is written into the ServerError object itself, so anything else
            // holding that object sees it too.
            paramServerError.err_detail = "get ledou user info failed";
        }
        // A null callback is allowed: the failure then goes no further than the debug log.
        if (this.callback != null) {
            this.result = new PluginResult2(PluginResult2.PluginResultCode.ERROR, paramServerError.err_detail);
            this.callback.onHandlePluginResult(this.result);
        }
    }

    @Override
    public final void onSuccess(Object paramObject) {
        // the response carries the token secret, so only the event is logged
        if(DebugConfig.DEBUG) {
            Log.d("UserChannelLogin", "onSuccess");
        }
        try {
            // Expects a body like {"result":{"token_key":...,"token_secret":...}}; a body that is
            // not JSON or lacks either key throws JSONException and lands in the catch below.
            JSONObject resultJson = new JSONObject(paramObject.toString()).getJSONObject("result");
            String tokenKey = resultJson.getString("token_key");
            String tokenSecret = resultJson.getString("token_secret");

            //save token
            AccountSession skyNetSettings = AccountSession.getInstance();
            // This path writes the token to AccountSession only. Unlike saveToken, it does not
            // write the UserPrefs cache.
            skyNetSettings.put("access_token", tokenKey);
            skyNetSettings.put("token_secret", tokenSecret);
            skyNetSettings.put("is_token_ready", Boolean.valueOf(true));
            // One save() after all three puts, so the token pair and the ready flag are stored
            // before the user-info request starts.
            skyNetSettings.save();

            //登录渠道，获取用户信息
            this.login.requestUserInfo(new UserInfoResultHandler(this));
        } catch (JSONException e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.result = new PluginResult2(PluginResult2.PluginResultCode.ERROR, e.getMessage());
                this.callback.onHandlePluginResult(this.result);
            }
            // When parsing fails the user-info request is never started.
            return;
        }
    }
}
