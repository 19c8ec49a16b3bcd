/*
 * Completes a login once the open id and session id arrive for an account. A failure clears the
 * plugin's authorized flag and the session's IsAuthorized value, then reports ERROR. A success
 * stores the open id, may save a LedouAccounts record, and builds the plugin's User. It then
 * gathers login details into ExtraParams, records register and login tracking, delivers an OK
 * result to the result handler, and finally calls invokeOnLoginListener.
 */
package com.dorribex.android.noui.impl;

import android.text.TextUtils;
import android.util.Log;

import com.dorribex.android.noui.account.LedouAccountManager;
import com.dorribex.android.noui.bean.Account;
import com.dorribex.android.noui.bean.LedouAccounts;
import com.dorribex.android.noui.bean.SocialLoginId;
import com.s1.common.params.ExtraParams;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;

final class OpenIdCallback2 implements ResultCallback {
    final UserLoginPlugin plugin;
    /**
     * Account whose player fields fill the User and most of the result params.
     */
    final Account account;

    OpenIdCallback2(UserLoginPlugin plugin, Account account) {
        this.plugin = plugin;
        this.account = account;
    }

    @Override
    public final void onFail(ServerError error) {
        plugin.authorized = false;
        AccountSession.getInstance().setValue("IsAuthorized", false);
        AccountSession.getInstance().save();
        // 获取openid失败，返回登录失败
        if (null != plugin.resultHandler) {
            plugin.resultHandler.onHandlePluginResult(new PluginResult2(PluginResultCode.ERROR));
        }
        CharSequence  csq = "get openid error:" + error.toString();
        if(DebugConfig.debug && null != csq) {
            String tag = "UserLoginPlugin";
            Log.e(tag, csq.toString());
        }
    }

    @Override
    public final void onSuccess(Object object) {
        if (DebugConfig.debug) {
            CharSequence  csq = "Open id & session id are got.";
            if(DebugConfig.debug && null != csq) {
                String tag = "UserLoginPlugin";
                Log.i(tag, csq.toString());
            }
        }
        final SocialLoginId socialLoginId = (SocialLoginId) object;// Open id & session id
        // Stored on the plugin before any later step in this method runs.
        plugin.openId = socialLoginId.openid;

        // In debug builds, a loginAction of 1 saves an account record. Its username is the phone
        // when a phone exists and the nickname starts with player; otherwise it is the nickname.
        // Example: phone set and nickname player123 gives the phone as username.
        if (DebugConfig.isDebug()) {
            if (plugin.loginAction == 1) {
                	LedouAccounts accounts = new LedouAccounts();
                	if(!TextUtils.isEmpty(account.player.phone)&& account.player.nickname.startsWith("player")){
                		accounts.username = account.player.phone;
                	}else{
                		accounts.username = account.player.nickname;
                	}                	
                    accounts.appkey = AccountSession.getInstance().getAppKey();
                    accounts.openid = socialLoginId.openid;
                    accounts.token = plugin.userHelper.getToken();
                    LedouAccountManager.getInstance().save(accounts);
            }
        }

        // loginMode 1 saves the login name with the current token to the account manager, then
        // saves the same record again with token and secret through the context overload.
        if (plugin.loginMode == 1) {
            LedouAccounts accounts = new LedouAccounts();
            accounts.username = plugin.loginName;
            accounts.appkey = AccountSession.getInstance().getAppKey();
            accounts.openid = socialLoginId.openid;
            accounts.token = plugin.userHelper.getToken();
            LedouAccountManager.getInstance().save(accounts);

            // The token is read again before the second save, together with the secret.
            accounts.token = plugin.userHelper.getToken();
            accounts.secret = plugin.userHelper.getSecret();
            LedouAccountManager.getInstance().save(plugin.context, accounts);
        }

        // A new User is built on each success and replaces any previous one.
        plugin.user = new UserLoginPlugin.User();
        plugin.user.avatarUrl = account.player.avatar_url;
        plugin.user.username = account.player.nickname;
        plugin.user.userID = account.player.id;

        ExtraParams params = new ExtraParams();
        params.put("extra_info", plugin.extraInfo);
        // game_id comes from plugin.account, not from this callback's account field.
        params.put("game_id", plugin.account.game.id);
        params.put("open_id", socialLoginId.openid);
        params.put("session_id", socialLoginId.sessionid);
        params.put("avatarUrl", account.player.avatar_url);
        params.put("username", account.player.nickname);
        params.put("nickname", account.player.nick_name);
        params.put("userID", account.player.id);
        params.put("gameUid", plugin.gameUid);
        // Any account with a phone is reported with loginAction 4, overwriting the earlier value,
        // and this also decides the register check below. Example: loginAction 3 with a phone
        // becomes 4, so dlogRegisterTrack is skipped and only the login track is recorded.
        if(!TextUtils.isEmpty( account.player.phone)) {
            plugin.loginAction = 4;
        }
        params.put("loginStatus", plugin.loginAction);

        if(3 == plugin.loginAction) {
            plugin.dlogRegisterTrack(account.player.id,socialLoginId.openid,plugin.account.game.id);
        }
        plugin.dlogLoginTrack(account.player.id,socialLoginId.openid,plugin.account.game.id);

        // If resultHandler is null the OK result is dropped, but the login listener below still
        // runs.
        PluginResult2 result = new PluginResult2(PluginResultCode.OK, params);
        if (null != plugin.resultHandler) {
            plugin.resultHandler.onHandlePluginResult(result);
            if (DebugConfig.debug) {
                CharSequence  csq = "login response result:" + result.getData();
                if(DebugConfig.debug && null != csq) {
                    String tag = "UserLoginPlugin";
                    Log.d(tag, csq.toString());
                }
            }
        }


        plugin.invokeOnLoginListener();
    }
}
