/*
 * Plugin contract for starting a promotion ad by type and block id, answered through a
 * PluginCallback.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

public interface AdPluginInterface extends PluginInterface {
    void activatePromotionAdAsyn(Activity activity, int adType, String blockId, PluginCallback callback);
}
