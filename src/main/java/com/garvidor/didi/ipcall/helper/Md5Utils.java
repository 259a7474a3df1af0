package com.garvidor.didi.ipcall.helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Abstract with only static members, so it is never instantiated directly.
 */
public abstract class Md5Utils {
    /**
     * MD5 hash of the string as lowercase hex, or null if MD5 is unavailable.
     */
    public static final String md5(final String s) {
        // Null input throws rather than returning null.
        if (s == null) {
            throw new IllegalArgumentException("null string");
        }
        MessageDigest digest = null;
        String hash = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            final byte[] result = digest.digest(s.getBytes());
            hash = toHex(result);
        } catch (NoSuchAlgorithmException e) {
        }
        return hash;
    }

    /**
     * Convert a byte array to a hexadecimal string.
     */
    public static String toHex(byte[] b) {
        final int len = b.length;
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending, and each byte gives
            // exactly two digits, e.g. -1 gives "ff" and 10 gives "0a".
            sb.append(String.format("%02x", b[i] & 0xFF));
        }
        return sb.toString();
    }
}
