package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.HashMap;

/**
 * Phone bind adapter. On success, the account's phone is taken from the "mobile" request
 * parameter and saved as the player's phone.
 */
final class PhoneBindCallback implements ResultCallback {
    final UserLoginPlugin plugin;
    final PluginCallback callback;
    final HashMap params;

    PhoneBindCallback(UserLoginPlugin userLoginPlugin, PluginCallback pluginCallback, HashMap hashMap) {
        this.plugin = userLoginPlugin;
        this.callback = pluginCallback;
        this.params = hashMap;
    }

    @Override
    public final void onFail(ServerError paramServerError) {
        PluginResult2 pluginResult2 = new PluginResult2(PluginResult2.PluginResultCode.ERROR, paramServerError.toString());
        this.callback.onHandlePluginResult(pluginResult2);
    }

    @Override
    public final void onSuccess(Object paramObject) {
        // Set before the callback, which sees the new phone; it is saved as a login with a phone
        // saves it (requestOpenId). plugin.account must be non-null.
        this.plugin.account.player.phone = ((String) this.params.get("mobile"));
        this.plugin.userHelper.saveUser(this.plugin.account.player.phone, this.plugin.account.player.phone,
                this.plugin.account.player.id, this.plugin.gameUid);
        PluginResult2 pluginResult2 = new PluginResult2(PluginResult2.PluginResultCode.OK);
        this.callback.onHandlePluginResult(pluginResult2);
    }
}
