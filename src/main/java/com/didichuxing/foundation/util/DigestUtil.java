/*
 * Hashes the UTF-8 bytes of a text with MD5 and writes the 16-byte digest as 32 hex characters.
 * Null input is hashed as empty text.
 */
package com.didichuxing.foundation.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 of a text, lower-case hex. */
public final class DigestUtil {
    private DigestUtil() {
    }

    public static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // The 0xff mask keeps a negative byte such as -1 from sign-extending, so it prints
                // as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure gives an empty string rather than an exception.
            return "";
        }
    }
}
