/*
 * Opens the init config's download_url in a viewing activity when Download is tapped; a null or
 * empty url does nothing.
 */
package com.dorribex.impl;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.s1.lib.config.InitConfig;

/**
 * The fake-build dialog's Download: opens the genuine build's download page.
 */
final class DownloadClickListener extends ThrottledClickListener {
    final InitConfig initConfig;
    final DskyPlugin plugin;

    DownloadClickListener(InitConfig initConfig, DskyPlugin plugin) {
        this.initConfig = initConfig;
        this.plugin = plugin;
    }

    @Override
    void performAction() {
        if (!TextUtils.isEmpty(initConfig.download_url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(initConfig.download_url));
            // The activity is started from the application context rather than an activity, so it
            // needs its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            plugin.getApplicationContext().startActivity(intent);
        }
    }
}
