/*
 * String helpers: an empty-string check, and an MD5 digest of a string's UTF-8 bytes written as
 * uppercase hex.
 */
package cn.garravan.valririo.checkout.util;

import java.security.MessageDigest;

public class StringUtil {
    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    public static String stringToMD5(String plainText) {
        try {
            // Any failure, including a null input, is caught and the method returns null; success
            // gives 32 hex characters.
            byte[] secretBytes = MessageDigest.getInstance("MD5").digest(
                    plainText.getBytes("UTF-8"));
            return toHexString(secretBytes);
        } catch (Exception e) {

        }
        return null;
    }

    private static String toHexString(byte[] secretBytes) {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < secretBytes.length; i++) {
            String hex = Integer.toHexString(0xFF & secretBytes[i]);
            // Pads single-digit bytes so that each byte yields two characters; for example, 0x0A
            // becomes "0A".
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            buf.append(hex.toUpperCase());
        }
        return buf.toString();
    }
}
