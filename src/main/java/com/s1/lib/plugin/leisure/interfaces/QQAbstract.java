/*
 * Default plugin whose two sendQQShareMessage overloads, with and without a callback, do nothing,
 * so a subclass must supply the actual sharing.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;

public abstract class  QQAbstract extends Plugin implements QQInterface {
    @Override
    public void sendQQShareMessage(Activity a, HashMap<String, Object> params) {

    }

    @Override
    public void sendQQShareMessage(Activity a, HashMap<String, Object> params, PluginCallback callback) {

    }
}
