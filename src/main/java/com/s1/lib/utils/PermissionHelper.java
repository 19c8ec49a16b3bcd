package com.s1.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.s1.lib.dialog.PermissionDialogListener;

/**
 * Asks for the permissions the SDK uses (storage and phone state) before it starts.
 */
public final class PermissionHelper {
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private PermissionHelper() {
    }

    /**
     * When every permission is held the listener hears onCancel() at once (nothing to ask);
     * otherwise a dialog offers to open the app's settings (onSetting) or to go on without them
     * (onCancel).
     */
    public static void showPermissionDialog(final Activity activity, final PermissionDialogListener listener) {
        boolean granted = true;
        for (String p : PERMISSIONS) {
            granted &= activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onCancel();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("游戏需要存储和电话权限以保存进度和识别设备，请在设置中开启。")
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSetting();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
