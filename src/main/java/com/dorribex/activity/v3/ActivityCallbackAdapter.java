/*
 * Passes each ActivityEventListener event straight to the wrapped ActivityV3Callback with its
 * arguments unchanged. This lets a launcher that reports through the listener interface, such as
 * TicketActivityLauncher in DskyActivityPlugin, reach the caller's callback. No event is filtered,
 * reordered or moved to another thread.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.impl.ActivityEventListener;
import com.dorribex.jo.api.ActivityV3Interface;

final class ActivityCallbackAdapter implements ActivityEventListener {
    final DskyActivityPlugin plugin;
    final ActivityV3Interface.ActivityV3Callback callback;

    ActivityCallbackAdapter(DskyActivityPlugin plugin, ActivityV3Interface.ActivityV3Callback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onFailed(int errorCode,String failedReason) {
        callback.onFailed(errorCode,failedReason);
    }

    @Override
    public final void onExit() {
        callback.onExit();
    }

    @Override
    public final void onPayMoney(String gameMoneys) {
        callback.onPayMoney(gameMoneys);
    }

    @Override
    public final void onPutAwards(String awardsInfos) {
        callback.onPutAwards(awardsInfos);

    }
}
