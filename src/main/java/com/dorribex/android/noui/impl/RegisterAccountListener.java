/*
 * Login callback for the register flow. A retrieved account goes to the plugin's setTrackEvent
 * with true, where the login listeners pass false. An error is sent to the register caller's
 * handler as ERROR, not to the plugin's resultHandler.
 */
package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

final class RegisterAccountListener implements UserLoginPlugin.LoginCallback {
    final RegisterCallback parent;

    RegisterAccountListener(RegisterCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess(Account account) {
        this.parent.plugin.setTrackEvent(account, true);
    }

    @Override
    public final void onError(ServerError error) {
        this.parent.handler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, error.toString()));
    }
}
