/*
 * Handles the permission dialog: cancelling runs Whale.init again with the activity, while
 * choosing settings only sets Whale.isSettingPer and does not call init.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.dialog.PermissionDialogListener;

final class PermissionRequestListener implements PermissionDialogListener {
    final Activity activity;

    PermissionRequestListener(Activity a) {
        activity = a;
    }

    @Override
	public final void onCancel() {
    	Whale.init(activity);
	}
	
	@Override
	public final void onSetting() {
		Whale.isSettingPer = true;
	}
}
