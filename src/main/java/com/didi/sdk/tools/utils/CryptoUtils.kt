/*
 * Hashes text to MD5 hex, and encrypts or decrypts text with one fixed AES key held in the
 * companion. encrypt turns the UTF-8 bytes into AES/ECB/PKCS5 ciphertext, written as URL-safe
 * Base64 on one line. decrypt undoes each step with the same flags, so only text made by encrypt
 * reads back.
 */
package com.didi.sdk.tools.utils

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** MD5 digests and the app's reversible text encryption (AES, Base64 URL-safe text). */
class CryptoUtils {
    companion object helper {
        private val KEY = SecretKeySpec("kfdriver-share-k".toByteArray(Charsets.UTF_8), "AES")

        @JvmStatic
        fun md5(text: String?): String {
            val d = MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray(Charsets.UTF_8))
            // Masking with 0xff keeps each byte unsigned, so byte -1 becomes 255 and prints "ff",
            // not a sign-extended "ffffffff". The 16 digest bytes give 32 hex characters.
            return d.joinToString("") { String.format("%02x", it.toInt() and 0xff) }
        }

        @JvmStatic
        fun encrypt(text: String?): String {
            if (text == null) return ""
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, KEY)
            return Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.URL_SAFE or Base64.NO_WRAP)
        }

        @JvmStatic
        fun decrypt(text: String?): String? {
            if (text.isNullOrEmpty()) return null
            // Bad Base64, a wrong block length or a padding failure yields null instead of an
            // exception.
            return runCatching {
                val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, KEY)
                String(cipher.doFinal(Base64.decode(text, Base64.URL_SAFE or Base64.NO_WRAP)), Charsets.UTF_8)
            }.getOrNull()
        }
    }
}
