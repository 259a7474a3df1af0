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
}
