/*
 * Stand-in for the dsstate analytics SDK: see DsStateV2API. Its permission helper asks Android.
 */
package com.dsstate.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionUtil {
    private PermissionUtil() {
    }

    /** Runtime permissions exist (Android 6 and later). */
    public static boolean isPermissionCheckAvailable() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
