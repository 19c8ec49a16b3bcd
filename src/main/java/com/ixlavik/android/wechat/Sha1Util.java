/*
 * Hashes a string with commons-codec SHA-1 and returns 40 lowercase hex characters.
 */
package com.ixlavik.android.wechat;

import org.apache.commons.codec.digest.DigestUtils;

public final class Sha1Util {
    /** SHA-1 摘要，小写十六进制 */
    public static String sha1(String text) {
        return DigestUtils.sha1Hex(text);
    }
}
