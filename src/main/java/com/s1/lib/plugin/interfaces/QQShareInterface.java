/*
 * Plugin contract for QQ: user info, with or without a login keyed by request id, and sending a
 * share message from a params map, with or without a callback.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;

public interface QQShareInterface extends PluginInterface {
    void getQQUserInfo(PluginCallback callback);

    void getQQUserInfoAutoLogin(Activity activity, String requestId, PluginCallback callback);

    void sendQQShareMessage(Activity activity, HashMap<String, Object> params, PluginCallback callback);

    void sendQQShareMessage(Activity activity, HashMap<String, Object> params);
}
