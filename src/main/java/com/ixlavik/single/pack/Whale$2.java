package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.internal.AccountSession;

/**
 * The session data is loaded (init): the modules start with the key and secret of whale/config.
 */
final class Whale$2 implements AccountSession.WhaleDataListener {
    final Activity activity;
    final String releaseKey;
    final String releaseSecret;

    Whale$2(Activity a, String rk, String rs) {
        activity = a;
        releaseKey = rk;
        releaseSecret = rs;
    }

    @Override
    public final void onComplete() {
        Whale.initModules(activity, releaseKey, releaseSecret);
    }
}
