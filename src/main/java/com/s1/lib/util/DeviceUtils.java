/*
 * getUdid joins the Android id from DeviceInfo with the package name and hashes the UTF-8 bytes to
 * 32 lowercase hex characters, so the same device gives a different id for each app.
 */
package com.s1.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * The device's id for the servers: MD5 of the Android id and the package name.
     */
    public static String getUdid(Context context) {
        return hash(DeviceInfo.getDeviceId(context) + context.getPackageName());
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String hash(String text) {
        try {
            return hash(text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff passes the byte as 0–255 and %02x pads it to two digits, so 16 digest
                // bytes give 32 characters; a byte of 10 prints as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
