// Stand-in for the maker's dfbasesdk crypto: AES with a fresh key per upload. The maker's public
// key that wraps the AES key is not in the tree, so the key goes Base64 only.
package com.didichuxing.dfbasesdk.crypto;

import android.util.Base64;

import com.didichuxing.dfbasesdk.http.body.FilePart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static byte[] generateKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file's bytes encrypted, as an upload part named after the file. */
    public static FilePart encryptFile(File file, byte[] key) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new FilePart(encrypt(data, key), file.getName());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encryptKey(byte[] key) {
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }
}
