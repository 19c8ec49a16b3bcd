package com.dorribex.impl;

import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.util.DeviceInfo;

import java.util.HashMap;

/**
 * Asks the platform whether this game version has a newer one (games/check_update); the answer
 * (the UpdateInfo JSON) goes to the callback as DskyCallback gives it.
 */
final class UpdateHelper {
    final DskyPlugin plugin;

    UpdateHelper(DskyPlugin plugin) {
        this.plugin = plugin;
    }

    void checkUpdate(PluginCallback callback) {
        AccountSession session = AccountSession.getInstance();
        String version = session.getConfig("game_version");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("consumer_key", session.getConsumerKey());
        params.put("channel_id", session.getChannelId());
        params.put("game_version", version != null ? version : DeviceInfo.getAppVersion(plugin.getApplicationContext()));
        ApiClient.request("GET", "games/check_update", params, 4352, null, new DskyCallback(plugin, callback));
    }

    /**
     * Only the check: the caller gets the answer.
     */
    void versionUpdateCheck(PluginCallback callback) {
        checkUpdate(callback);
    }

    /**
     * The check, and the download of a new version (UpdateManager tells the caller).
     */
    void versionUpdate(PluginCallback callback) {
        checkUpdate(new UpdateManager(plugin, callback));
    }
}
