/*
 * Handles the reply to a token login request. Failures and unparsable replies become ERROR results
 * for the PluginCallback, if one was given, with a default message when the server sends none. On
 * success it reads token_key and token_secret, sets the plugin's loginAction from the request's
 * login_type, and asks the plugin for user info through a UserInfoCallback. That callback reports
 * back through this object's callback and result fields.
 */
package com.dorribex.android.noui.impl;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenResponseCallback implements ResultCallback {

    final UserLoginPlugin plugin;
    /**
     * Request parameters; login_type must be present as a String, or onSuccess throws outside the
     * JSON catch.
     */
    final HashMap params;
    final PluginCallback callback;
    /**
     * Also written by UserInfoCallback before it reports.
     */
    PluginResult2 result;

    TokenResponseCallback(UserLoginPlugin paramUserLoginPlugin, HashMap params, PluginCallback callback) {
        this.plugin = paramUserLoginPlugin;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void onFail(ServerError paramServerError) {
        CharSequence charSequence = "onFail:" + paramServerError.err_code + "msg:" + paramServerError.err_detail;
        if (DebugConfig.DEBUG && (charSequence != null)) {
            Log.d("UserLoginPlugin", charSequence.toString());
        }
        if (TextUtils.isEmpty(paramServerError.err_detail)) {
            // Overwrites the ServerError's own field, not a copy.
            paramServerError.err_detail = "get ledou user info failed";
        }
        if (this.callback != null) {
            this.result = new PluginResult2(PluginResult2.PluginResultCode.ERROR, paramServerError.err_detail);
            this.callback.onHandlePluginResult(this.result);
        }
    }

    @Override
    public final void onSuccess(Object paramObject) {
        // the response carries the token secret, so only the event is logged
        if(DebugConfig.DEBUG) {
            Log.d("UserLoginPlugin", "onSuccess");
        }
        try {
            JSONObject resultJson = new JSONObject(paramObject.toString()).getJSONObject("result");

            String tokenKey = resultJson.getString("token_key");
            String tokenSecret = resultJson.getString("token_secret");

            // loginAction is 1 by default and becomes 6 only when login_type is exactly "2"; for
            // example "1" or "02" leave it at 1.
            plugin.loginAction = 1;
            if (((String) params.get("login_type")).equals("2")) {
                plugin.loginAction = 6;
            }

            // The token pair is handed straight to the plugin rather than saved here; the
            // user-info result comes back through UserInfoCallback.
            this.plugin.requestUserInfo(tokenKey, tokenSecret, new UserInfoCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.result = new PluginResult2(PluginResult2.PluginResultCode.ERROR, e.getMessage());
                this.callback.onHandlePluginResult(this.result);
            }
            return;
        }
    }
}
