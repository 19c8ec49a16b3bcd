package com.dorribex.activity.v3;

import com.dorribex.jo.api.ActivityV3Interface;

/**
 * Hands one event of an activity display to the game's callback (on the UI thread); a display
 * without a callback drops it.
 */
final class ReturnToGameTask implements Runnable {
    final ActivityV3Interface.ActivityH5Callback callback;
    final String customEventId;
    final int resultCode;

    ReturnToGameTask(ActivityInternal owner, ActivityV3Interface.ActivityH5Callback callback, String customEventId, int resultCode) {
        this.callback = callback;
        this.customEventId = customEventId;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.returnToGame(customEventId, resultCode);
        }
    }
}
