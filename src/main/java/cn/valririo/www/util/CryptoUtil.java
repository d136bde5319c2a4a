package cn.valririo.www.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signatures: the lower-case hex MD5 of the content followed by the key (the account
 * password or token), as the server checks them.
 */
public class CryptoUtil {

    public static String encryptToMd5String(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sign(String content) {
        return encryptToMd5String(content);
    }

    public static String sign(String content, String key) {
        return encryptToMd5String(content + key);
    }
}
