package com.s1.lib.dialog;

/**
 * The answer to a permission dialog: cancelled, or sent to the app's settings.
 */
public interface PermissionDialogListener {
    void onCancel();

    void onSetting();
}
