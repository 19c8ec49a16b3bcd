/*
 * Login callback bound to a UserChannelLogin and a caller's PluginCallback, in which only errors
 * have an effect. An error is forwarded to the handler as ERROR with the server error's err_detail
 * text, and is dropped when the handler is null. A successful account is ignored.
 */
package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class ChannelAccountListener implements UserLoginPlugin.LoginCallback {
    final UserChannelLogin channelLogin;
    final PluginCallback handler;

    ChannelAccountListener(UserChannelLogin channelLogin, PluginCallback handler) {
        this.channelLogin = channelLogin;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Account account) {
    }

    @Override
    public final void onError(ServerError error) {
        if(this.handler != null) {
            this.handler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, error.err_detail));
        }
    }
}
