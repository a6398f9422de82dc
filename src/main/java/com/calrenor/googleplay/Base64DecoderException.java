package com.calrenor.googleplay;

/**
 * Thrown when a string is not valid base64.
 */
public class Base64DecoderException extends Exception {

    /**
     * Carries only the message of the decoder's IllegalArgumentException, not the exception
     * itself.
     */
    public Base64DecoderException(String message) {
        super(message);
    }
}
