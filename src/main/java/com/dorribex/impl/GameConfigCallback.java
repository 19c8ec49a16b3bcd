/*
 * Receives the game_config reply and caches its result field in MemoryCache under the key that
 * getGameConfig checks. It then posts a success, failure or parse-error task to the plugin, which
 * delivers it to the caller.
 */
package com.dorribex.impl;

import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.MemoryCache;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class GameConfigCallback implements ResultCallback {
    final PluginCallback callback;
    final DskyPlugin plugin;

    GameConfigCallback(DskyPlugin plugin, PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onFail(ServerError error) {
        if (this.callback == null) {
            return;
        }
        // With a null callback, failures are dropped, but a successful reply is still cached.
        this.plugin.post(new GameConfigFailTask(this, error));
    }

    @Override
    public final void onSuccess(Object data) {
        try {
            JSONObject json = new JSONObject(data.toString());
            // optString returns an empty string when result is missing, and that empty value is
            // what gets cached; getGameConfig treats it as absent and fetches again.
            String result = json.optString("result");
            MemoryCache.getInstance().put("skynet_plugin_game_config", result, 43200);
            if (this.callback != null) {
                this.plugin.post(new GameConfigSuccessTask(this, result));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (DebugConfig.DEBUG) {
                Log.e("SkynetPlugin", "parser game config error!");
            }
            if (this.callback != null) {
                this.plugin.post(new GameConfigParseErrorTask(this));
            }
        }
    }
}
