/*
 * Decrypts an AES/CBC file whose first 8 bytes are a header and whose next 16 bytes are the IV,
 * and writes the plaintext to folderPath/fileName. decryptFile reads the header and IV, then has
 * createCipher build a decrypting Cipher from the UTF-8 bytes of secretKey. It pipes the rest of
 * the file through a CipherOutputStream. It returns the new file, or null when the cipher can't be
 * built or an IOException occurs, and closeQuietly closes both streams without throwing.
 */
package com.garsafen.executor

import android.util.Log
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 文件解密
 */
object FileCipher {

    private val utf8Charset = StandardCharsets.UTF_8

    fun decryptFile(file: File?, folderPath: String?, fileName: String?, secretKey: String): File? {
        var fileInputStream: FileInputStream? = null
        var cipherOutputStream: CipherOutputStream? = null
        try {
            fileInputStream = FileInputStream(file)

            val mgic = ByteArray(8)
            val iv = ByteArray(16)

            fileInputStream.read(mgic)
            fileInputStream.read(iv)

            val targetFile = File(folderPath, fileName)

            // A key whose UTF-8 form isn't 16, 24 or 32 bytes makes init throw, so null is
            // returned here before any output stream is opened.
            val cipher = createCipher(secretKey, Cipher.DECRYPT_MODE, iv) ?: return null
            cipherOutputStream = CipherOutputStream(FileOutputStream(targetFile), cipher)

            val buffer = ByteArray(2048)
            var r: Int
            while ((fileInputStream.read(buffer).also { r = it }) >= 0) {
                cipherOutputStream.write(buffer, 0, r)
                cipherOutputStream.flush()
            }
            // Closing writes the cipher's final, unpadded block into targetFile; the finally block
            // then closes it again quietly.
            cipherOutputStream.close()

            closeQuietly(fileInputStream)
            return targetFile
        } catch (ex: IOException) {
            return null
        } finally {
            closeQuietly(fileInputStream)
            closeQuietly(cipherOutputStream)
        }
    }

    /**
     * 初始化密码
     */
    private fun createCipher(secret: String, mode: Int, iv: ByteArray): Cipher? {
        try {
            val key = createKeySpec(secret)
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(mode, key, IvParameterSpec(iv))
            return cipher
        } catch (ex: Exception) {
            Log.e("jcs---->initFile=", ex.toString())
            return null
        }

    }

    fun createKeySpec(secretKey: String): SecretKeySpec {
        return SecretKeySpec(secretKey.toByteArray(utf8Charset), "AES")
    }

    /**
     * 关闭流
     */
    private fun closeQuietly(stream: Closeable?) {
        if (stream != null) {
            try {
                stream.close()
            } catch (ex: Exception) {
                Log.e("jcs---->closeStream = ", ex.toString())
            }

        }
    }
}
