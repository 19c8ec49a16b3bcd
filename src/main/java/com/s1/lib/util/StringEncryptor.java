package com.s1.lib.util;

import com.s1.lib.crypto.SecureCipher;

/**
 * The cipher of the config files the SDK writes and reads back.
 */
public class StringEncryptor extends SecureCipher {
    public StringEncryptor(String key) {
        super(key);
    }
}
