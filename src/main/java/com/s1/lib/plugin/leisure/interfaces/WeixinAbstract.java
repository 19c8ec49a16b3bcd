/*
 * Default plugin whose message sending, share count, login and red package methods do nothing and
 * leave every callback uncalled. Its installed-app check returns false, so callers treat the app
 * as absent until a subclass overrides it.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class WeixinAbstract extends Plugin implements WeixinInterface {

    @Override
    public void sendWeixinMessage(PluginCallback callback) {
    }

    @Override
    public void sendWeixinMessage(HashMap<String, Object> params, PluginCallback callback) {

    }

    @Override
    public void getWeixinShareCount(PluginCallback callback) {
    }

    @Override
    public void login(Activity a, String strajsParams, PluginCallback pCallback) {
    }

    @Override
    public boolean isWXAppInstalled() {
        return false;
    }

    @Override
    public void sendWXRedPackageMessage(int i, int j, PluginCallback plugin_) {

    }

    /**
     * Third sendWeixinMessage overload, which selects by an int type; it is empty like the other
     * two.
     */
    @Override
    public void sendWeixinMessage(int type, Map<String, Object> params, PluginCallback plugin_) {

    }
}
