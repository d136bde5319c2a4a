/*
 * Static helpers for host link packets: gzip compression and decompression, AES-CBC encryption and
 * decryption, and RSA encryption of data in blocks. Each method catches any exception and returns
 * null, so callers must null-check every result. No state is kept between calls; the usual order
 * of compressing before encrypting is left to the callers.
 */
package cn.valririo.network.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Compression and encryption of host link packets. Session packets use AES-128/CBC with the
 * 16-byte session key and a random IV in front; the login packet is encrypted with the host's RSA
 * public key (Base64 X.509) in blocks. Every method returns null on failure.
 */
public class CipherUtil {

    public static byte[] compress(byte[] data) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            // Close must come before toByteArray, because closing writes the gzip trailer; without
            // it, the output cannot be decompressed. Null data throws inside the try and yields
            // null.
            gzip.close();
            return bos.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decompress(byte[] data) {
        try {
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop. Truncated or non-gzip
            // input throws and yields null.
            while ((n = gzip.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            gzip.close();
            return bos.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            // A fresh random IV on every call means equal plaintexts encrypt differently. Output
            // is the 16-byte IV plus the padded ciphertext; for example, 20 bytes of data pad to
            // 32, giving 48 bytes out.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // AES accepts keys of only 16, 24 or 32 bytes; any other length throws here, and the
            // method returns null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(data);
            byte[] out = new byte[16 + enc.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(enc, 0, out, 16, enc.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are read back as the IV, matching encrypt's layout. Input shorter
            // than 16 bytes, or padding that fails to check out, throws and yields null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encryptWithToken(byte[] data, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // For RSA, getOutputSize(0) is the modulus length in bytes, and PKCS#1 padding uses 11
            // of them. A 2048-bit key gives 256 - 11 = 245 bytes per block, so 500 bytes split
            // into 245, 245 and 10 and produce 768 bytes. Empty data yields an empty array.
            int block = cipher.getOutputSize(0) - 11;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                bos.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return bos.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
