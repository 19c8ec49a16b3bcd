package com.ixlavik.single.pack;

/**
 * The pay SDK did not start (on the UI thread): the game's init listener hears the failure and
 * init stays not done.
 */
final class PayInitFailTask implements Runnable {
    final PayInitCallback outer;

    PayInitFailTask(PayInitCallback o) {
        outer = o;
    }

    @Override
    public final void run() {
        if (Whale.mInitListener != null) {
            Whale.mInitListener.onFailed(-1, "init failed");
        }
    }
}
