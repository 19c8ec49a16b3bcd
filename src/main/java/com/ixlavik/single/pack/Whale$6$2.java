package com.ixlavik.single.pack;

/**
 * The pay SDK did not start (on the UI thread): the game's init listener hears the failure and
 * init stays not done.
 */
final class Whale$6$2 implements Runnable {
    final Whale$6 outer;

    Whale$6$2(Whale$6 o) {
        outer = o;
    }

    @Override
    public final void run() {
        if (Whale.mInitListener != null) {
            Whale.mInitListener.onFailed(-1, "init failed");
        }
    }
}
