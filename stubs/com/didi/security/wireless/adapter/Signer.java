// Stand-in for the maker's wireless-security SDK (com.didi.security.wireless), which the tree lacks.
package com.didi.security.wireless.adapter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The request signature: the maker's algorithm and key are not here, so a SHA-256 of the URL and time. */
final class Signer {
    static final String HEADER = "wsgsig";

    private Signer() {
    }

    static String sign(String url, long timeMillis) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((url + "|" + timeMillis).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder("dd03-");
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
