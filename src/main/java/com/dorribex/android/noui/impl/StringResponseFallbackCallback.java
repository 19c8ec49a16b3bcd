/*
 * Handles replies exactly as StringResponseCallback does, line for line. A String payload is sent
 * to the PluginCallback as OK with that string, anything else as a bare ERROR, and a server
 * failure as ERROR carrying err_detail. Debug builds log both failure cases under the
 * UserLoginPlugin tag.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class StringResponseFallbackCallback implements ResultCallback {
    final UserLoginPlugin plugin;
    final PluginCallback callback;

    StringResponseFallbackCallback(UserLoginPlugin userLoginPlugin, PluginCallback pluginCallback) {
        this.plugin = userLoginPlugin;
        this.callback = pluginCallback;
    }

    @Override
    public final void onFail(ServerError paramServerError) {
        CharSequence charSequence1 = "返回数据有误" + paramServerError.toString();
        if (DebugConfig.DEBUG && (charSequence1 != null)) {
            Log.e("UserLoginPlugin", charSequence1.toString());
        }
        // Only err_detail reaches the caller, so an empty detail gives an ERROR with an empty or
        // null message.
        this.callback.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, paramServerError.err_detail));
    }

    @Override
    public final void onSuccess(Object paramObject) {
        // A null payload fails this test and is reported as ERROR, not as an exception.
        if ((paramObject instanceof String)) {
            this.callback.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.OK, (String) paramObject));
        } else {
            CharSequence charSequence1 = "返回数据有误";
            if (DebugConfig.DEBUG && (charSequence1 != null)) {
                Log.e("UserLoginPlugin", charSequence1.toString());
            }
            this.callback.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR));
        }
    }
}
