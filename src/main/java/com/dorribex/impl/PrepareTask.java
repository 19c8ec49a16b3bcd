package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;

/**
 * Tells the update's caller that the new version is being downloaded, and to which file.
 */
final class PrepareTask implements Runnable {
    final CheckCallbackImpl download;

    PrepareTask(CheckCallbackImpl download) {
        this.download = download;
    }

    @Override
    public void run() {
        download.manager.callback.onHandlePluginResult(new PluginResult2(PluginResultCode.OK, download.getFile().getPath()));
    }
}
