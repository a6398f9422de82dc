/*
 * Decodes standard base64 with java.util.Base64 and turns its IllegalArgumentException into a
 * checked Base64DecoderException that carries the same message.
 */
package com.calrenor.googleplay;

/**
 * Base64 decoding of keys and purchase signatures.
 */
public final class Base64 {

    private Base64() {
    }

    public static byte[] decode(String s) throws Base64DecoderException {
        try {
            return java.util.Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
