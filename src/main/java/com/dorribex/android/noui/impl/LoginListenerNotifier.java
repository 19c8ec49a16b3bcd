/*
 * The plugin's activity is read when the task runs, not when it is built, so the listener gets
 * whatever activity the plugin holds at that moment.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

/**
 * Tells one OnLoginListener plugin that the user logged in.
 */
final class LoginListenerNotifier implements Runnable {
    final UserLoginPlugin plugin;
    final OnLoginListener listener;

    LoginListenerNotifier(UserLoginPlugin plugin, OnLoginListener listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onUserLoggedIn(plugin.getActivity());
    }
}
