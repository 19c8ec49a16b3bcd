/*
 * Answers whether a package is installed and, for one that is, gives the MD5 hex fingerprint of
 * its first signing certificate.
 */
package com.ixlavik.lingdo.utilities.basic.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class ContextUtil {

    public static boolean isApplicationInstalled(Context context, String packageName) {
        try {
            // Only NameNotFoundException is caught, so a missing package gives false and other
            // errors propagate.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * MD5 (hex) of the first signature of an installed package, or null when it is not installed.
     */
    public static String md5Sign(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only the first signature is hashed, so any further signatures do not affect the
            // result.
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as "ff". The 16
                // digest bytes give 32 lower-case hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any other failure also gives null.
            return null;
        }
    }
}
