/*
 * Only logs the outcome of game-manager initialization under the "TelecomPlugin" tag; errorCode is
 * not logged, and neither method uses the stored plugin.
 */
package com.ixlavik.android.ct;

import cn.play.egamemanager.SDKInitCallback;

import com.ixlavik.lib.utils.LogUtil;

final class InitCallback implements SDKInitCallback {
	final TelecomPlugin plugin;

	InitCallback(TelecomPlugin plugin) {

		this.plugin = plugin;
    }

    public final void InitFailed(int errorCode) {
        LogUtil.d("TelecomPlugin", "init ct GameManager  fail");
    }

    public final void InitSucceed() {
        LogUtil.d("TelecomPlugin", "init ct GameManager  ok");
    }
}
