/*
 * Bridges an OAuthHelper token request to UserLoginPlugin. Errors go straight to the plugin's
 * loginCallback; a received token is saved and then account info is fetched with that same
 * loginCallback, passing true for both flags.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.OAuthHelper;

final class LoginListenerAdapter implements OAuthHelper.TokenCallback {
    final UserLoginPlugin plugin;

    LoginListenerAdapter(UserLoginPlugin userLoginPlugin) {
        this.plugin = userLoginPlugin;
    }

    @Override
    public final void onError(ServerError paramServerError) {
        this.plugin.loginCallback.onError(paramServerError);
    }

    @Override
    public final void onTokenReceived(String token, String tokenSecret) {
        // Saving first puts the token in place before the account request that follows.
        this.plugin.saveToken(token, tokenSecret);
        this.plugin.getAccountInfo(this.plugin.loginCallback, true, true);
    }
}
