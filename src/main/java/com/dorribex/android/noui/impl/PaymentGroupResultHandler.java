/*
 * Parses the payment group answer into the plugin's playerGroup and, when an account is signed in,
 * into that account's paymentGroup. A failed request or an answer that won't parse is only logged,
 * and both stay as they were.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.bean.PlayerGroup;
import com.google.gson.Gson;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;

/**
 * Takes the player's payment group (get_player_payment_group) into the plugin and its account.
 */
final class PaymentGroupResultHandler implements ResultCallback {
    final UserLoginPlugin plugin;

    PaymentGroupResultHandler(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            plugin.playerGroup = new Gson().fromJson(String.valueOf(result), PlayerGroup.class);
        } catch (RuntimeException e) {
            Log.e("UserLoginPlugin", "payment group: " + result, e);
            return;
        }
        // Without a signed-in account, only the plugin keeps the group.
        if (plugin.account != null) {
            plugin.account.paymentGroup = plugin.playerGroup;
        }
    }

    @Override
    public void onFail(ServerError error) {
        Log.e("UserLoginPlugin", "payment group: " + error);
    }
}
