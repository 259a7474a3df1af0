package com.didi.sdk.util;

/** MD5 digest of a text, in lower-case hex. */
public final class DigestUtil {
    private DigestUtil() {
    }

    public static String digest(String text) {
        return HashUtil.md5(text);
    }
}
