/*
 * encrypt and decrypt are inverses only on the same device. Both rebuild the AES key from the
 * device uid on each call, and decrypt splits off the 16-byte IV that encrypt put first.
 */
package cn.valririo.www.security.cipher;

import android.util.Base64;

import cn.valririo.www.util.ClickGuard;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the store password in the settings encrypted: AES/CBC with a key made from this device's
 * id and a random IV in front, as Base64. Text from another device or format does not decrypt.
 */
public class PasswordCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * SHA-256 yields 32 bytes, and keeping the first 16 gives an AES-128 key, so a change in the
     * device uid leaves every stored password undecryptable.
     */
    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(("password:" + ClickGuard.getDeviceUid()).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static String encrypt(String plain) throws GeneralSecurityException {
        if (plain == null) {
            return null;
        }
        // A fresh random IV per call means the same password encrypts to different text each time,
        // so stored values cannot be compared directly.
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // For example, a 3-byte password pads to one 16-byte block, so out is 32 bytes and the
        // Base64 text is 44 characters.
        byte[] out = new byte[IV_LENGTH + body.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encrypted) throws GeneralSecurityException {
        byte[] data;
        try {
            data = Base64.decode(encrypted, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("not an encrypted password", e);
        }
        // Anything of 16 bytes or fewer has no ciphertext after the IV, so it is rejected before
        // the cipher runs.
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("not an encrypted password");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
