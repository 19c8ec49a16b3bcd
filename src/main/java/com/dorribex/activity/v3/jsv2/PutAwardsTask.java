package com.dorribex.activity.v3.jsv2;

/**
 * Tells the page's listener (on the main thread) of the prizes the page gave.
 */
final class PutAwardsTask implements Runnable {
    final ConmonJs.JsListener listener;
    final String data;

    PutAwardsTask(ConmonJsV2 js, ConmonJs.JsListener listener, String data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onPutAwards2(data);
        }
    }
}
