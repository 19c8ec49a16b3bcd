/*
 * Callback for an update download, bound to a given UpdateManager. It passes the prepare event to
 * the manager's handler and, once the download completes, asks the manager to install the file
 * when the update info requests installation.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.util.Log;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.config.DebugConfig;

final class CheckCallbackImpl extends UpdateManager.DownloadCallback {
    final UpdateManager manager;
    final UpdateInfo updateInfo;

    CheckCallbackImpl(UpdateManager manager, Activity activity, String apkPath, boolean is_force, boolean is_md5_check, UpdateInfo updateInfo) {
        // DownloadCallback is an inner class of UpdateManager, so the qualified super call makes
        // manager its enclosing instance.
        manager.super(activity, apkPath, is_force, is_md5_check);
        this.manager = manager;
        this.updateInfo = updateInfo;
    }

    @Override
    protected final void onPrepare() {
        if (DebugConfig.DEBUG) {
            Log.e("CheckCallbackImpl", "appUpdateV2 activity == null");
        }
        if (manager.callback != null) {
            // The task runs on the manager's handler thread rather than the calling one. Nothing
            // is posted while no callback is registered.
            manager.handler.post(new PrepareTask(this));
        }
    }

    @Override
    public final void onDownloaded(String md5) {
        // The base handling runs first. Installation then uses the path from getFile().
        super.onDownloaded(md5);
        if (updateInfo.is_install) {
            manager.installApk(updateInfo, getFile().getPath());
        }
    }
}
