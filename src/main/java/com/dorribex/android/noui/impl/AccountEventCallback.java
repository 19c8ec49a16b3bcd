/*
 * Adapts UserLoginPlugin's LoginCallback. On success it logs the player id in debug builds and
 * passes the account to the plugin's setTrackEvent with false. On a server error it falls back to
 * the plugin's ledouGuestLogin.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.ServerError;

final class AccountEventCallback implements UserLoginPlugin.LoginCallback {
    final UserLoginPlugin plugin;

    AccountEventCallback(UserLoginPlugin userLoginPlugin) {
        this.plugin = userLoginPlugin;
    }

    @Override
    public final void onSuccess(Account paramAccount) {
        // paramAccount and its player must be non-null, or building this message throws before any
        // tracking runs.
        CharSequence charSequence = new StringBuilder("account.player.id=").append(paramAccount.player.id).toString();
        if (DebugConfig.DEBUG && (charSequence != null)) {
            Log.d("UserLoginPlugin", charSequence.toString());
        }
        this.plugin.setTrackEvent(paramAccount, false);
    }

    @Override
    public final void onError(ServerError paramServerError) {
        // The ServerError itself is dropped; only the fallback login runs.
        this.plugin.ledouGuestLogin();
    }
}
