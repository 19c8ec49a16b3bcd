package com.dorribex.activity.v3;

import com.dorribex.jo.api.ActivityV3Interface;

/**
 * Hands one event of an activity display to the game's callback (on the UI thread); a display
 * without a callback drops it.
 */
final class FailedTask implements Runnable {
    final ActivityV3Interface.ActivityH5Callback callback;
    final String customEventId;
    final int errorCode;
    final String errorString;

    FailedTask(ActivityInternal owner, ActivityV3Interface.ActivityH5Callback callback, String customEventId, int errorCode, String errorString) {
        this.callback = callback;
        this.customEventId = customEventId;
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onFailed(customEventId, errorCode, errorString);
        }
    }
}
