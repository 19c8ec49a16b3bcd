/*
 * Sits between a ShowActivityViewTask and the caller's H5 callback, forwarding each event to the
 * task's callback when one is set. The two ending events, returnToGame and onFailed, also clear
 * DskyActivityPlugin.activityShowing so the next view may open. Award and payment events leave the
 * flag set.
 */
package com.dorribex.activity.v3;

import android.util.Log;

import com.dorribex.jo.api.ActivityV3Interface;
import com.s1.lib.config.DebugConfig;

class H5CallbackWrapper implements ActivityV3Interface.ActivityH5Callback {

    final ShowActivityViewTask wrapped;

    H5CallbackWrapper(ShowActivityViewTask task) {
        this.wrapped = task;
    }

    @Override
    public void returnToGame(String customEventId, int resultCode) {
        // The flag is cleared before forwarding, so a callback that opens another view right away
        // is not refused.
        DskyActivityPlugin.activityShowing = false;
        if (wrapped.callback != null) {
            wrapped.callback.returnToGame(customEventId, resultCode);
        }
        // The label is logged only when DebugConfig.DEBUG is set.
        String showCallbackinfo = "returnToGame customEventId";
        if (DebugConfig.DEBUG)
            if (showCallbackinfo != null) Log.i("SkynetActivityPlugin", showCallbackinfo.toString());
    }

    @Override
    public void onPutAwards(String awardsInfos) {
        if (wrapped.callback != null) {
            wrapped.callback.onPutAwards(awardsInfos);
        }
        String showCallbackinfo = "onPutAwards awardsInfos";
        if (DebugConfig.DEBUG)
            if (showCallbackinfo != null) Log.i("SkynetActivityPlugin", showCallbackinfo.toString());
    }

    @Override
    public void onPayMoney(String gameMoneys) {
        if (wrapped.callback != null) {
            wrapped.callback.onPayMoney(gameMoneys);
        }
    }

    @Override
    public void onFailed(String customEventId, int errorCode, String failedReason) {
        DskyActivityPlugin.activityShowing = false;
        if (wrapped.callback != null) {
            wrapped.callback.onFailed(customEventId, errorCode, failedReason);
        }

    }
}
