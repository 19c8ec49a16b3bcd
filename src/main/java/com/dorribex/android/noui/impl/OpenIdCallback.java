/*
 * Finishes a channel login once the open id and session id are known. On failure, it clears the
 * shared IsAuthorized flag and reports an ERROR with no message to the handler. On success, it
 * packs the account, the SocialLoginId reply and the channel login's openId and gameUid into
 * ExtraParams. It then records a login track, sends OK with those parameters to the handler, and
 * finally calls invokeOnLoginListener.
 */
package com.dorribex.android.noui.impl;

import android.text.TextUtils;
import android.util.Log;

import com.dorribex.android.noui.bean.Account;
import com.dorribex.android.noui.bean.SocialLoginId;
import com.s1.common.params.ExtraParams;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class OpenIdCallback implements ResultCallback {
    final Account account;
    final UserChannelLogin channelLogin;
    final PluginCallback handler;

    OpenIdCallback(UserChannelLogin channelLogin, Account account, PluginCallback handler) {
        this.channelLogin = channelLogin;
        this.account = account;
        this.handler = handler;
    }

    @Override
    public final void onFail(ServerError error) {
        // Cleared and committed before the handler is told, so a handler that checks the session
        // already sees it unauthorized.
        AccountSession.getInstance().put("IsAuthorized", Boolean.valueOf(false));
        AccountSession.getInstance().commit();
        if(this.handler != null) {
            this.handler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR));
        }

        CharSequence message = "get openid error:" + error.toString();
        if(DebugConfig.DEBUG && message != null) {
            Log.e("UserChannelLogin", message.toString());
        }
    }

    @Override
    public final void onSuccess(Object response) {
        if(DebugConfig.DEBUG) {
            Log.i("UserChannelLogin", "Open id & session id are got.");
        }

        // The response must already be a SocialLoginId, the bean class
        // AccountApi.requestOpenIdSessionId asks ApiClient to parse into; any other type throws
        // ClassCastException here.
        SocialLoginId loginId = (SocialLoginId)response;
        ExtraParams params = new ExtraParams();
        params.put("extra_info", this.channelLogin.openId);
        params.put("game_id", this.account.game.id);
        params.put("open_id", loginId.openid);
        params.put("session_id", loginId.sessionid);
        params.put("avatarUrl", this.account.player.avatar_url);
        params.put("username", this.account.player.nickname);
        params.put("nickname", this.account.player.nick_name);
        params.put("userID", this.account.player.id);
        params.put("gameUid", this.channelLogin.gameUid);
        // loginStatus is 6 when the player's phone is null or empty and 4 otherwise. For example,
        // a phone of "" gives 6 and any non-empty number gives 4.
        params.put("loginStatus", (TextUtils.isEmpty(this.account.player.phone) ? Integer.valueOf(6) : Integer.valueOf(4)));
        this.channelLogin.dlogLoginTrack(this.account.player.id, loginId.openid, this.account.game.id);
        PluginResult2 result = new PluginResult2(PluginResult2.PluginResultCode.OK, params);
        if(this.handler != null) {
            this.handler.onHandlePluginResult(result);
            message = "login response result:" + result.getMessage();
            if(DebugConfig.DEBUG && message != null) {
                Log.d("UserChannelLogin", message.toString());
            }
        }

        // Called after the handler is notified, and also when the handler is null.
        this.channelLogin.invokeOnLoginListener();
    }
}
