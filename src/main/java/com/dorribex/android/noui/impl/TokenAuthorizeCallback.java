/*
 * OAuth token callback for UserLoginPlugin. An error clears both the plugin's authorized flag and
 * the committed AccountSession IsAuthorized flag, then sends ERROR to the plugin's resultHandler.
 * A received token is saved before account info is requested.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.OAuthHelper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

final class TokenAuthorizeCallback implements OAuthHelper.TokenCallback {
    final UserLoginPlugin plugin;

    TokenAuthorizeCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onError(ServerError error) {
        // Both flags are cleared and the session is committed before the error is reported, so the
        // in-memory and stored states already agree when resultHandler runs.
        this.plugin.authorized = false;
        AccountSession.getInstance().put("IsAuthorized", Boolean.valueOf(false));
        AccountSession.getInstance().commit();

        this.plugin.resultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, error.toString()));
    }

    @Override
    public final void onTokenReceived(String tokenKey, String tokenSecret) {
        this.plugin.saveToken(tokenKey, tokenSecret);
        // The account info outcome is reported through AccountListener.
        this.plugin.getAccountInfo(new AccountListener(this.plugin), true, true);
    }
}
