package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ApiClient;

/**
 * Fetches the signed-in account (account/verify_credentials, signed with the session's token).
 * AccountInfoCallback2 takes the reply: on a 401 with retryOnUnauthorized it gets a fresh token
 * and asks once more; account is the needOpenId flag it asks with.
 */
final class AccountInfoTask implements Runnable {
    static final String NODE = "account/verify_credentials";
    final UserLoginPlugin plugin;
    final boolean account;
    final boolean retryOnUnauthorized;
    final UserLoginPlugin.LoginCallback callback;

    AccountInfoTask(UserLoginPlugin plugin, boolean needOpenId, boolean retryOnUnauthorized, UserLoginPlugin.LoginCallback callback) {
        this.plugin = plugin;
        this.account = needOpenId;
        this.retryOnUnauthorized = retryOnUnauthorized;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiClient.request("GET", NODE, null, 0x101, new AccountInfoCallback2(this));
    }
}
