package com.s1.lib.permission;

/**
 * The answer to PermissionHelper's dialog: the permissions were granted (allow), refused
 * (refuse), or the user went to the app's settings to grant them (setPer); designation is told
 * when the dialog was not needed.
 */
public interface PermissionListener {
    void allow();

    void refuse();

    void designation();

    void setPer();
}
