/*
 * Stores the player's grade on UserLoginPlugin. A successful result replaces plugin.playerGrade,
 * and a failure resets it to a new default PlayerGrade and logs the error.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;

final class GradeCallback implements ResultCallback {
    final UserLoginPlugin plugin;

    GradeCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onFail(ServerError error) {
        plugin.playerGrade = plugin.new PlayerGrade();
        CharSequence csq = "Get Grade info error." + error.toString();
        if(DebugConfig.debug && null != csq){
            Log.e("UserLoginPlugin", csq.toString());
        }
    }

    @Override
    public final void onSuccess(Object object) {
        // A null result leaves the previous playerGrade in place.
        if (object != null) {
            plugin.playerGrade = (UserLoginPlugin.PlayerGrade) object;
        }
    }
}
