/*
 * Encrypts and decrypts UTF-8 text under one key fixed at construction. decrypt reverses encrypt
 * by splitting off the leading 16-byte IV before running the cipher.
 */
package com.ixlavik.lingdo.utilities.basic.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC with a key derived (MD5) from the given text and a fresh random IV for each text; the
 * IV followed by the cipher text is Base64.
 */
public class CryptUtils {
    private final SecretKeySpec key;

    public CryptUtils(String key) {
        try {
            // MD5 yields 16 bytes, so any key text gives an AES-128 key.
            this.key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // No IV is passed, so the cipher generates a random one, which is read back with
            // getIV.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
            // The layout is the IV, then the ciphertext. For example, 5 text bytes pad to one
            // 16-byte block, giving 32 bytes and 44 Base64 characters.
            byte[] data = Arrays.copyOf(cipher.getIV(), 16 + body.length);
            System.arraycopy(body, 0, data, 16, body.length);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            // Encryption failures are wrapped as unchecked exceptions, while decrypt throws its
            // errors as checked ones.
            throw new IllegalStateException(e);
        }
    }

    public String decrypt(String data) throws Exception {
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Input under 16 bytes, or a body that is not a whole number of blocks, makes these calls
        // throw.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(bytes, 0, 16));
        return new String(cipher.doFinal(bytes, 16, bytes.length - 16), "UTF-8");
    }
}
