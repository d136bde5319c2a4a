package cn.valririo.www.security.cipher;

import android.util.Base64;

import cn.valririo.www.setting.PreferenceStore;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts cloud credentials the server sends encrypted (AES, Base64), with the key set up for
 * this store in the settings ("cloudCredentialKey"). Without a key nothing can be decrypted.
 */
public class KeyCipher {
    public static final String KEY_SETTING = "cloudCredentialKey";
    private static final KeyCipher instance = new KeyCipher();

    public static KeyCipher getInstance() {
        return instance;
    }

    public String decrypt(String encrypted) throws GeneralSecurityException {
        String key = PreferenceStore.getString(KEY_SETTING, "");
        if (key.length() != 16 && key.length() != 32) {
            throw new GeneralSecurityException("no credential key set up");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
