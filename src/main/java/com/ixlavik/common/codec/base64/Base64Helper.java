/*
 * Encodes bytes as standard Base64 text using commons-codec.
 */
package com.ixlavik.common.codec.base64;

import org.apache.commons.codec.binary.Base64;

public class Base64Helper {
    public static String encode(byte[] data) {
        return Base64.encodeBase64String(data);
    }
}
