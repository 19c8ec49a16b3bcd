package com.ixlavik.single.pack;

import android.app.Activity;

import com.dorribex.dlog.Dlog;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

/**
 * The session data is loaded (init): the SDK's init plugin ("dsky", no auto login: the game logs
 * in with its own call) and the dlog SDK start, then the modules, with the key and secret of
 * whale/config.
 */
final class SessionDataLoadListener implements AccountSession.WhaleDataListener {
    final Activity activity;
    final String releaseKey;
    final String releaseSecret;

    SessionDataLoadListener(Activity a, String rk, String rs) {
        activity = a;
        releaseKey = rk;
        releaseSecret = rs;
    }

    @Override
    public final void onComplete() {
        AccountSession session = AccountSession.getInstance();
        ((InitializeInterface) PluginManager.getInstance(null).getPlugin("dsky"))
                .initialize(activity, releaseKey, session.getChannelId(), null, false);
        Dlog.initDlogSdk(activity, releaseKey, releaseSecret, session.getGameId(), session.getChannelId(), null);
        Whale.initModules(activity, releaseKey, releaseSecret);
    }
}
