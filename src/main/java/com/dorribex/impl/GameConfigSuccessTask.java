/*
 * Passes the result text of a game_config reply to the owning GameConfigCallback's callback as an
 * OK result.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;

/**
 * The "result" part of a game_config reply, to the caller.
 */
final class GameConfigSuccessTask implements Runnable {
    final GameConfigCallback owner;
    final String result;

    GameConfigSuccessTask(GameConfigCallback owner, String result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        // Unlike CachedGameConfigTask, there is no null check here, so the owner must hold a
        // callback.
        owner.callback.onHandlePluginResult(new PluginResult2(PluginResultCode.OK, result));
    }
}
