package com.dorribex.activity.v3;

import com.dorribex.jo.api.ActivityV3Interface;

/**
 * Hands one event of an activity display to the game's callback (on the UI thread); a display
 * without a callback drops it.
 */
final class PutAwardsTask implements Runnable {
    final ActivityV3Interface.ActivityH5Callback callback;
    final String awardsInfos;

    PutAwardsTask(ActivityInternal owner, ActivityV3Interface.ActivityH5Callback callback, String awardsInfos) {
        this.callback = callback;
        this.awardsInfos = awardsInfos;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onPutAwards(awardsInfos);
        }
    }
}
