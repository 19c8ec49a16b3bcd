/*
 * Acts on the promotion ad-type reply: when the bean's open flag is set, it asks the ad plugin to
 * activate a promotion ad for the stored activity, using the bean's ad type and block id.
 */
package com.dorribex.impl;

import android.app.Activity;

import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.AdPluginInterface;

final class PromotionAdCallback implements ResultCallback {
    final Activity activity;

    PromotionAdCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * A failed request leaves the promotion ad off, with no retry.
     */
    @Override
    public final void onFail(ServerError error) {
    }

    @Override
    public final void onSuccess(Object data) {
        try {
            GameDaAction.GameDaControlBean bean = (GameDaAction.GameDaControlBean) data;
            if (bean.open) {
                ((AdPluginInterface) PluginManager.getInstance(null).getPlugin("ad"))
                        .activatePromotionAdAsyn(this.activity, bean.ad_type, bean.block_id, null);
            }
        } catch (Exception e) {
            // a missing ad plugin or bad response leaves the promotion ad off
        }
    }
}
