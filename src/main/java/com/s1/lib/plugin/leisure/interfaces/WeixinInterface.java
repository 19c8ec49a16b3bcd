/*
 * The WeChat plugin covers messages, login, red-package shares and share counts, each reported
 * through a PluginCallback, plus two synchronous checks of the installed app.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.HashMap;
import java.util.Map;

public interface WeixinInterface extends PluginInterface {
    /** The scene of a red-package share: sent to a chat, and counted (getWeixinRedPackageShareCount). */
    int WX_SCENE_REDPACKAGE = 100;

    void sendWeixinMessage(PluginCallback callback);

    void sendWeixinMessage(HashMap<String, Object> params, PluginCallback callback);

    void sendWeixinMessage(int type, Map<String, Object> params, PluginCallback callback);

    void getWeixinShareCount(PluginCallback callback);

    /**
     * There are two login overloads: this one takes the Activity and a params string, and the
     * other takes only a callback.
     */
    void login(Activity a, String params, PluginCallback callback);

    boolean isWXAppInstalled();

    void sendWXRedPackageMessage(int i, int j, PluginCallback callback);

    void getWeixinRedPackageShareCount(PluginCallback callback);

    void getUserInfo(PluginCallback callback);

    void login(PluginCallback callback);

    boolean isWeixinTimelineSupported();
}
