package com.ixlavik.single.pack;

/**
 * The pay SDK is ready (on the UI thread): init is done and the game's init listener is told.
 */
final class PayInitSuccessTask implements Runnable {
    final PayInitCallback outer;

    PayInitSuccessTask(PayInitCallback o) {
        outer = o;
    }

    @Override
    public final void run() {
        Whale.sHasInitializingDone = true;
        if (Whale.mInitListener != null) {
            Whale.mInitListener.onSucceeded("init success");
        }
    }
}
