/*
 * Decodes a hex string to bytes with commons-codec; odd length or non-hex characters throw
 * DecoderException, and a null string throws NullPointerException.
 */
package com.ixlavik.codec.binary;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class HexDecoder {
    public byte[] decode(String hex) throws DecoderException {
        return Hex.decodeHex(hex.toCharArray());
    }
}
