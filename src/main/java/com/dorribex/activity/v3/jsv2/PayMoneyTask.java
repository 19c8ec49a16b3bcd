package com.dorribex.activity.v3.jsv2;

/**
 * Tells the page's listener (on the main thread) of the game money the page took.
 */
final class PayMoneyTask implements Runnable {
    final ConmonJs.JsListener listener;
    final String data;

    PayMoneyTask(ConmonJsV2 js, ConmonJs.JsListener listener, String data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onPayMoney2(data);
        }
    }
}
