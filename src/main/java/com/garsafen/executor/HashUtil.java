/*
 * Hashes the UTF-8 bytes of a text with MD5 and writes the 16 result bytes as 32 lowercase hex
 * digits; a null text throws NullPointerException.
 */
package com.garsafen.executor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text as 32 lowercase hex digits.
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff turns the signed byte into an int from 0 to 255, so a byte of -1 prints
                // as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
