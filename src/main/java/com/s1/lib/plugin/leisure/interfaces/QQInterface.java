/*
 * The QQ plugin shares a message from an Activity, with or without a callback for the result, and
 * fetches the user's info asynchronously.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.HashMap;

public interface QQInterface extends PluginInterface {
    void sendQQShareMessage(Activity a, HashMap<String, Object> params);

    void sendQQShareMessage(Activity a, HashMap<String, Object> params, PluginCallback callback);

    void getUserInfo(Activity a, PluginCallback callback);
}
