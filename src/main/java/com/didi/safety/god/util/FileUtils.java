/*
 * Reads a file through MD5 in 8 KB chunks, and closes streams while ignoring any close error.
 */
package com.didi.safety.god.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 of files and quiet closing. */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Null-safe; any exception from close is swallowed.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }

    /** The lowercase hex MD5 of the file, or "" when it cannot be read. */
    public static String getMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Two hex digits per byte, so the 16-byte digest gives 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing or unreadable file gives an empty string, not an exception.
            return "";
        } finally {
            closeQuietly(in);
        }
    }
}
