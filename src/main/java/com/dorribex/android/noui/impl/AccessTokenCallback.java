/*
 * Handles the result of a guest access-token request for UserLoginPlugin. On failure it sends an
 * ERROR result to the plugin's result handler. On success it stores the token pair twice, in
 * TokenStore under the guest account name and in the plugin. It then requests the guest account
 * info with a GuestAccountCallback that points back to this object.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.account.TokenStore;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.OAuthHelper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;

final class AccessTokenCallback implements OAuthHelper.TokenCallback {
    /**
     * Plugin that supplies resultHandler, context, guestAccountName and token storage;
     * GuestAccountCallback reaches the plugin through this field.
     */
    final UserLoginPlugin plugin;

    AccessTokenCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onError(ServerError error) {
        if (DebugConfig.debug) {
            CharSequence  csq = "onFail()->error:" + error;
            if(DebugConfig.debug && null != csq) {
                String tag = "UserLoginPlugin";
                Log.d(tag, csq.toString());
            }
        }
        if (null != plugin.resultHandler) {
            plugin.resultHandler.onHandlePluginResult(new PluginResult2(PluginResultCode.ERROR));
        }
    }

    @Override
    public final void onTokenReceived(String accessToken, String tokenSecret) {
        if (DebugConfig.debug) {
            CharSequence  csq = "onSuccess()->accessToken/tokenSecret received";
            if(DebugConfig.debug && null != csq) {
                String tag = "UserLoginPlugin";
                Log.d(tag, csq.toString());
            }
        }
        // Both saves finish before getGuestAccountInfo is called, so the account lookup starts
        // only after the new pair is stored.
        TokenStore.getInstance(plugin.context).saveToken(plugin.guestAccountName, accessToken, tokenSecret);
        plugin.saveToken(accessToken, tokenSecret);
        plugin.getGuestAccountInfo(new GuestAccountCallback(this), true, false);
    }
}
