package com.s1.lib.util;

/**
 * DES text decryption. Its one caller (JoConfig) would decode a hidden asset with it; no
 * decoder is written for that, so decrypt decodes nothing and throws, and JoConfig reads the
 * asset as plain JSON instead.
 */
public final class DesUtil {
    private DesUtil() {
    }

    public static String decrypt(String key, String data) {
        throw new UnsupportedOperationException("DES data is not decoded");
    }
}
