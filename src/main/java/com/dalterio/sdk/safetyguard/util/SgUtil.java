package com.dalterio.sdk.safetyguard.util;

import com.didi.sdk.util.DigestUtil;

/** The request signature: a digest of the time and the salt (the real salt was scrubbed). */
public final class SgUtil {
    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    private SgUtil() {
    }

    public static String getSign(long time) {
        return DigestUtil.digest(time + SIGN_SALT);
    }

    /** Signs a form: its fields sorted by name, as name=value joined by &amp;, then the salt. */
    public static String getSign(java.util.Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<String, String> e : new java.util.TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return DigestUtil.digest(sb + SIGN_SALT);
    }
}
