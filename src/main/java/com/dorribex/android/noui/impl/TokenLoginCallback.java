/*
 * OAuth token callback that reports through the plugin's loginCallback. Errors go straight to it,
 * and a received token is saved before getAccountInfo delivers its result to the same callback.
 * Unlike the other token callbacks, it leaves the authorization flags untouched on error.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.OAuthHelper;
import com.s1.lib.internal.ServerError;

final class TokenLoginCallback implements OAuthHelper.TokenCallback {
    final UserLoginPlugin plugin;

    TokenLoginCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onError(ServerError error) {
        this.plugin.loginCallback.onError(error);
    }

    @Override
    public final void onTokenReceived(String tokenKey, String tokenSecret) {
        this.plugin.saveToken(tokenKey, tokenSecret);
        this.plugin.getAccountInfo(this.plugin.loginCallback, true, true);
    }
}
