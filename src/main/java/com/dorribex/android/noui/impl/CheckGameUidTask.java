package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ApiClient;
import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;

/**
 * Asks for the player's uid in this game (account/check_game_uid); ChannelCheckUidCallback hands
 * the reply {"result":{"player_id"}} to handler.
 */
final class CheckGameUidTask implements Runnable {
    final UserLoginPlugin plugin;
    final String uid;
    final PluginCallback handler;

    CheckGameUidTask(UserLoginPlugin plugin, String uid, PluginCallback handler) {
        this.plugin = plugin;
        this.uid = uid;
        this.handler = handler;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        ApiClient.request("GET", "account/check_game_uid", params, 0x101, new ChannelCheckUidCallback(this));
    }
}
