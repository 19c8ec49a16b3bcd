package com.dorribex.tencent.qq;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

/**
 * After the login that getQQUserInfoAutoLogin opened: once signed in, the profile goes to the
 * callback; any other outcome goes to it as it is.
 */
final class LoginViewCallback implements PluginCallback {
    final TencentUserPlugin plugin;
    final PluginCallback callback;

    LoginViewCallback(TencentUserPlugin plugin, PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void onHandlePluginResult(PluginResult2 result) {
        if (result.getCode() == PluginResult2.PluginResultCode.OK) {
            plugin.getUserInfo(callback);
        } else if (callback != null) {
            callback.onHandlePluginResult(result);
        }
    }
}
