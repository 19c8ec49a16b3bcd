/*
 * Fills plugin.privacyInfo from a privacy-info request for a player. A success takes the returned
 * PrivacyInfo and copies the player's has_password onto it. A failure installs an empty
 * PrivacyInfo and logs the error.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.bean.Player;
import com.dorribex.android.noui.bean.PrivacyInfo;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;

final class PrivacyCallback implements ResultCallback {
    final UserLoginPlugin plugin;
    /**
     * Player whose has_password flag is copied into the privacy result.
     */
    final Player player;

    PrivacyCallback(UserLoginPlugin plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
    }

    @Override
    public final void onFail(ServerError error) {
        plugin.privacyInfo = new PrivacyInfo();
        CharSequence csq = "Get Privacy info error." + error.toString();
        if(DebugConfig.debug && null != csq){
            Log.e("UserLoginPlugin", csq.toString());
        }
    }

    @Override
    public final void onSuccess(Object object) {
        if (DebugConfig.debug) {
            CharSequence  csq = "Privacy info are got.";
            if(DebugConfig.debug && null != csq) {
                String tag = "UserLoginPlugin";
                Log.i(tag, csq.toString());
            }
        }

        plugin.privacyInfo = (PrivacyInfo) object;
        // The player's flag replaces whatever value the response held for has_password.
        plugin.privacyInfo.has_password = player.has_password;
    }
}
