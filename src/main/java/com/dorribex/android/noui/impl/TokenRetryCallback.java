/*
 * Finishes the token refresh after a 401 in AccountInfoCallback2. It saves the new pair and
 * repeats the account request; a token error goes to the task callback if one is set.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.OAuthHelper;
import com.s1.lib.internal.ServerError;

final class TokenRetryCallback implements OAuthHelper.TokenCallback {
    final AccountInfoCallback2 owner;

    TokenRetryCallback(AccountInfoCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onTokenReceived(String token, String secret) {
        owner.owner.plugin.saveToken(token, secret);
        owner.owner.plugin.getAccountInfo(owner.owner.callback, owner.owner.account, false);
    }

    @Override
    public final void onError(ServerError error) {
        if (null != owner.owner.callback) {
            owner.owner.callback.onError(error);
        }
    }
}
