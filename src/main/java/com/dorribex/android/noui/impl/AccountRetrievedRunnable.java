package com.dorribex.android.noui.impl;

/**
 * Runs once an account is retrieved: the background login has nothing left to do, so its
 * pending try and its network watch stop.
 */
final class AccountRetrievedRunnable implements Runnable {
    final UserLoginPlugin plugin;

    AccountRetrievedRunnable(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        plugin.removeCallbacks(plugin.backgroundLoginTask);
        plugin.unregisterNetworkReceiver();
    }
}
