/*
 * Reads package info, including activities and services, from an APK file that is not installed;
 * PackageManager returns null when the archive cannot be parsed.
 */
package com.ixlavik.lib.dyload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkInfoReader {
    public static PackageInfo getPackageInfo(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
    }
}
