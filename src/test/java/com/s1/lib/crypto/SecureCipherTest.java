/*
 * Checks that SecureCipher changes the text and gives a different result on each call. A new
 * cipher built from the same key string decrypts non-ASCII text back, and one with another key
 * throws IllegalStateException.
 */
package com.s1.lib.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureCipherTest {

    @Test
    public void roundTripUnderTheSameKeyOnly() {
        SecureCipher cipher = new SecureCipher("key-one");
        String enc = cipher.encrypt("token 令牌");
        assertNotEquals("token 令牌", enc);
        assertNotEquals(enc, cipher.encrypt("token 令牌"));
        assertEquals("token 令牌", new SecureCipher("key-one").decrypt(enc));
        try {
            new SecureCipher("key-two").decrypt(enc);
            fail("decrypted under another key");
        } catch (IllegalStateException expected) {
            // as UserPrefs expects: a stored value that does not decrypt throws
        }
    }
}
