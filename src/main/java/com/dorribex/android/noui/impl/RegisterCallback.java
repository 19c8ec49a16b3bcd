/*
 * Handles the reply to a registration request. A failure reports the REGISTER_FAILED event through
 * UserLoginPlugin.invoke, which is given the tracking class and method by name, and then sends
 * ERROR to the handler. A success saves the returned token pair and then requests account info,
 * whose outcome RegisterAccountListener delivers.
 */
package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.RegisterInfo;
import com.dorribex.android.noui.bean.TrackEvent;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class RegisterCallback implements ResultCallback {
    final PluginCallback handler;
    final UserLoginPlugin plugin;

    RegisterCallback(UserLoginPlugin plugin, PluginCallback handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public final void onFail(ServerError error) {
        UserLoginPlugin.invoke("com.dsstate.track.DsStateAPI", "onActionReportEvent", new Class[]{Integer.class}, new Object[]{Integer.valueOf(TrackEvent.REGISTER_FAILED)});
        this.handler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, error.toString()));
    }

    @Override
    public final void onSuccess(Object response) {
        // The response must be a RegisterInfo. saveToken runs before getAccountInfo, so the
        // account request follows the newly stored token.
        RegisterInfo info = (RegisterInfo)response;
        String token_key = info.token_key;
        String token_secret = info.token_secret;
        this.plugin.saveToken(token_key, token_secret);
        this.plugin.getAccountInfo(new RegisterAccountListener(this), true, true);
    }
}
