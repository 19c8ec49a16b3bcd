package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.ResultCallback;

import java.util.HashMap;

/**
 * A request signed with the consumer key only (as a social login's bind is, before there is a
 * token); the reply's text goes to the callback.
 */
final class OauthRequestTask implements Runnable {
    final UserLoginPlugin plugin;
    final String method;
    final String node;
    final HashMap<String, ?> params;
    final ResultCallback callback;

    OauthRequestTask(UserLoginPlugin plugin, String method, String node, HashMap<String, ?> params, ResultCallback callback) {
        this.plugin = plugin;
        this.method = method;
        this.node = node;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiClient.requestRaw(method, node, params, 0, callback);
    }
}
