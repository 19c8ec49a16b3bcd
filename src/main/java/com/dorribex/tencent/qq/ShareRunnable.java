package com.dorribex.tencent.qq;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hands a share to the QQ SDK (on the UI thread); the share listener takes its outcome.
 */
final class ShareRunnable implements Runnable {
    final TencentUserPlugin plugin;
    final Activity activity;
    final Bundle params;

    ShareRunnable(TencentUserPlugin plugin, Activity activity, Bundle params) {
        this.plugin = plugin;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        TencentUserPlugin.tencent.shareToQQ(activity, params, TencentUserPlugin.qzoneShareListener);
    }
}
