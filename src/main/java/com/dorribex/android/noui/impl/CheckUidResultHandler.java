/*
 * Continues a channel login after a uid check. An OK result's message is parsed as JSON, its
 * result.player_id is stored as the channel login's gameUid, and requestOpenId is then called with
 * the kept account and handler. Any other result code is passed to the handler unchanged. JSON
 * that cannot be read becomes ERROR with the localized server_error text.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckUidResultHandler implements PluginCallback {
    final Account account;
    final UserChannelLogin channelLogin;
    final PluginCallback handler;

    CheckUidResultHandler(UserChannelLogin channelLogin, Account account, PluginCallback handler) {
        this.channelLogin = channelLogin;
        this.account = account;
        this.handler = handler;
    }

    @Override
    public final void onHandlePluginResult(PluginResult2 result) {
        CharSequence message;
        if(PluginResult2.PluginResultCode.OK == result.getCode()) {
            message = "onAccountRetrieveSucceeded checkUid result:" + result.getMessage();
            if(DebugConfig.DEBUG && message != null) {
                Log.d("UserChannelLogin", message.toString());
            }

            try {
                // Text that is not a JSON object, a missing result object or a missing player_id
                // all throw JSONException and end in the catch below. For example,
                // {"result":{"player_id":"123"}} sets gameUid to "123".
                JSONObject response = new JSONObject(result.getMessage());
                if(response != null) {
                    JSONObject data = response.getJSONObject("result");
                    // Stored before requestOpenId is called. OpenIdCallback later reads this field
                    // into the gameUid login parameter.
                    this.channelLogin.gameUid = data.getString("player_id");
                    message = "result data json:" + data.toString() + " | GameUid:" + this.channelLogin.gameUid;
                    if(DebugConfig.DEBUG && message != null) {
                        Log.d("UserChannelLogin", message.toString());
                    }

                    this.channelLogin.requestOpenId(this.account, this.handler);
                }
                else {
                    this.handler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, this.channelLogin.resourceLoader.getString("server_error")));
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
                this.handler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, this.channelLogin.resourceLoader.getString("server_error")));
            }
        }
        else {
            this.handler.onHandlePluginResult(result);
        }
    }
}
