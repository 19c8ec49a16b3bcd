package com.ixlavik.lib.utils;

/**
 * The packed (encrypted) version config is not decoded in this build: decryption always fails,
 * so callers fall back to reading the config as plain properties.
 */
public class RsaUtils {
    public static byte[] decryptByPublicKey(byte[] data, String publicKey) throws Exception {
        throw new UnsupportedOperationException("packed config is not decoded in this build");
    }
}
