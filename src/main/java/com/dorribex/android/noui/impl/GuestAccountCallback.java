/*
 * Final step of the guest token flow started by AccessTokenCallback. A retrieved guest account is
 * passed to the plugin's setTrackEvent with false. An error is logged in debug builds and reported
 * to the plugin's result handler as an ERROR result.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;

final class GuestAccountCallback implements UserLoginPlugin.LoginCallback {
    /**
     * Used only to reach the plugin through owner.plugin.
     */
    final AccessTokenCallback owner;

    GuestAccountCallback(AccessTokenCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Account avt) {
        if (DebugConfig.debug) {
            CharSequence  csq = "account.player.id=" + avt.player.id;
            if(DebugConfig.debug && null != csq) {
                String tag = "UserLoginPlugin";
                Log.d(tag, csq.toString());
            }
        }
        // Unlike onError, this method sends nothing to resultHandler itself.
        owner.plugin.setTrackEvent(avt, false);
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
        if (null != owner.plugin.resultHandler) {
            owner.plugin.resultHandler.onHandlePluginResult(new PluginResult2(PluginResultCode.ERROR));
        }
    }
}
