package com.ixlavik.single.pack;

/**
 * The pay SDK is ready (on the UI thread): init is done and the game's init listener is told.
 */
final class Whale$6$1 implements Runnable {
    final Whale$6 outer;

    Whale$6$1(Whale$6 o) {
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
