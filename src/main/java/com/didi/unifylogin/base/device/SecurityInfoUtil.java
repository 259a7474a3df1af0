/*
 * Returns the security info string from SecurityHelper.getSafeInfo on each call.
 */
package com.didi.unifylogin.base.device;

import com.didichuxing.security.safecollector.SecurityHelper;

public class SecurityInfoUtil {
    private static volatile String cache = null;

    public static String getSafeInfo() {
        return SecurityHelper.getSafeInfo();

    }
}
