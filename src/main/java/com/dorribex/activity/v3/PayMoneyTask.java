package com.dorribex.activity.v3;

import com.dorribex.jo.api.ActivityV3Interface;

/**
 * Hands one event of an activity display to the game's callback (on the UI thread); a display
 * without a callback drops it.
 */
final class PayMoneyTask implements Runnable {
    final ActivityV3Interface.ActivityH5Callback callback;
    final String gameMoneys;

    PayMoneyTask(ActivityInternal owner, ActivityV3Interface.ActivityH5Callback callback, String gameMoneys) {
        this.callback = callback;
        this.gameMoneys = gameMoneys;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onPayMoney(gameMoneys);
        }
    }
}
