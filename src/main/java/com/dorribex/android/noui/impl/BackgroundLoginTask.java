/*
 * Each run calls the plugin's backgroundLogin once and keeps no state, so the same object can be
 * posted again for later tries.
 */
package com.dorribex.android.noui.impl;

/**
 * One try of the background login.
 */
final class BackgroundLoginTask implements Runnable {
    final UserLoginPlugin plugin;

    BackgroundLoginTask(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        plugin.backgroundLogin();
    }
}
