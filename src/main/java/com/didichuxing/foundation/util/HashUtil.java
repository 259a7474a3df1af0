package com.didichuxing.foundation.util;

/** MD5 of a text, lower-case hex (used as file names of cached downloads). */
public final class HashUtil {
    private HashUtil() {
    }

    public static String hash(String text) {
        return DigestUtil.digest(text);
    }
}
