/*
 * Receives the result of a social login plugin for UserLoginPlugin. On OK, the message becomes the
 * target of a GET sent through the plugin's requestOauth with an empty parameter map, and
 * BindAccountCallback handles the reply. CANCEL and every other code are logged in debug builds
 * and passed unchanged to the plugin's resultHandler, or dropped when none is set.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.HashMap;

final class LoginPluginResultHandler implements PluginCallback {
    final UserLoginPlugin plugin;

    LoginPluginResultHandler(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onHandlePluginResult(PluginResult2 pluginResult) {
        CharSequence message;
        String resultMessage = pluginResult.getMessage();
        if(DebugConfig.DEBUG && resultMessage != null) {
            Log.d("UserLoginPlugin", resultMessage.toString());
        }

        // Returns right after sending, so an OK result never reaches resultHandler directly; the
        // final outcome arrives later through BindAccountCallback.
        if(PluginResult2.PluginResultCode.OK == pluginResult.getCode()) {
            this.plugin.requestOauth("GET", pluginResult.getMessage(), new HashMap(), new BindAccountCallback(this));
            return;
        }

        if(PluginResult2.PluginResultCode.CANCEL == pluginResult.getCode()) {
            message = "socialLogin mPluginResultHandler:" + this.plugin.resultHandler;
            if(DebugConfig.DEBUG && message != null) {
                Log.d("UserLoginPlugin", message.toString());
            }
            if(this.plugin.resultHandler != null) {
                this.plugin.resultHandler.onHandlePluginResult(pluginResult);
                return;
            }
            return;
        }

        message = "socialLogin mPluginResultHandler:" + this.plugin.resultHandler;
        if(DebugConfig.DEBUG && message != null) {
            Log.d("UserLoginPlugin", message.toString());
        }
        if(this.plugin.resultHandler != null) {
            this.plugin.resultHandler.onHandlePluginResult(pluginResult);
        }
    }
}
