/*
 * The register parameters are fixed when the task is built, so each run sends the same
 * registration. The reply goes to RegisterCallback2, which is given this task so it can reach
 * callback.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.ResultCallback;

import java.util.HashMap;

/**
 * Registers an account (account/register); RegisterCallback2 hands the new token to callback.
 */
final class RegisterTask implements Runnable {
    final UserLoginPlugin plugin;
    final HashMap<String, Object> params = new HashMap<String, Object>();
    final ResultCallback callback;

    RegisterTask(UserLoginPlugin plugin, String type, String username, String verifyCode, String password, ResultCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
        params.put("type", type);
        params.put("username", username);
        params.put("password", password);
        // These four keys are the whole request body; a null argument is put into the map as null.
        params.put("verify_code", verifyCode);
    }

    @Override
    public void run() {
        ApiClient.request("POST", "account/register", params, 0, new RegisterCallback2(this));
    }
}
