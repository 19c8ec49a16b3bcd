/*
 * Reacts to the storage-permission dialog shown before an update download. Cancelling still starts
 * the download. Choosing settings starts it only when permission checks are available and both
 * storage permissions are already granted; otherwise it opens the app's settings page.
 */
package com.dorribex.impl;

import android.content.Context;

import com.dsstate.util.PermissionUtil;
import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.dialog.PermissionDialogListener;

final class StoragePermissionListener implements PermissionDialogListener {
    final UpdateManager manager;
    final Context context;
    final UpdateInfo updateInfo;

    StoragePermissionListener(UpdateManager manager, Context context, UpdateInfo updateInfo) {
        this.manager = manager;
        this.context = context;
        this.updateInfo = updateInfo;
    }

    /**
     * 取消回调，继续下载
     */
    @Override
    public final void onCancel() {
        manager.startDownload(updateInfo);
    }

    /**
     * 去设置打开读取SD卡的存储权限
     */
    @Override
    public final void onSetting() {
        // All three conditions must hold. If runtime checks are unavailable, the settings page is
        // opened rather than starting the download.
        if (PermissionUtil.isPermissionCheckAvailable()
                && PermissionUtil.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                && PermissionUtil.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
            manager.startDownload(updateInfo);
        } else {
            UpdateManager.openAppSettings(context);
        }

    }
}
