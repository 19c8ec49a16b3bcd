package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;

/**
 * A game_config reply that is not JSON, to the caller as an error.
 */
final class GameConfigParseErrorTask implements Runnable {
    final GameConfigCallback owner;

    GameConfigParseErrorTask(GameConfigCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onHandlePluginResult(new PluginResult2(PluginResultCode.ERROR, "parser game config error!"));
    }
}
