/*
 * Delivers a failed game_config request to the owning GameConfigCallback's callback as an ERROR
 * result whose message is the ServerError serialized to JSON by Gson.
 */
package com.dorribex.impl;

import com.google.gson.Gson;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;

/**
 * A failed game_config request, to the caller as the ServerError in JSON.
 */
final class GameConfigFailTask implements Runnable {
    final GameConfigCallback owner;
    final ServerError error;

    GameConfigFailTask(GameConfigCallback owner, ServerError error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        // The owner's callback is called with no null check, so the owner must hold one before
        // this runs.
        owner.callback.onHandlePluginResult(new PluginResult2(PluginResultCode.ERROR, new Gson().toJson(error)));
    }
}
