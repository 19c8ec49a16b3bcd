/*
 * Every request here reports its outcome through a PluginCallback instead of a return value; only
 * getString and getDrawable answer directly, looking up a value by key.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.Map;

/**
 * The platform plugin that starts the SDK and fetches the game's configuration.
 */
public interface InitializeInterface extends PluginInterface {
    /**
     * The method returns nothing, so the outcome of starting up, including any auto-login, reaches
     * the caller only through callback.
     */
    void initialize(Activity activity, String consumerKey, String channelId, PluginCallback callback, boolean autoLogin);

    void getGameConfig(int sourceType, Map<String, String> params, PluginCallback callback);

    void getChargePointConfigInfos(Map<String, String> params, PluginCallback callback);

    void getMultiChargePointConfig(Map<String, Object> params, PluginCallback callback);

    void checkUpdate(Map<String, Object> params, PluginCallback callback);

    void versionUpdate(Map<String, Object> params, PluginCallback callback);

    void versionUpdateCheck(Map<String, Object> params, PluginCallback callback);

    String getString(String key);

    Drawable getDrawable(String key);
}
