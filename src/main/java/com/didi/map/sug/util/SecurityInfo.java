/*
 * Delegates device-id collection to the security helper library for AppUtil.getDeviceId.
 */
package com.didi.map.sug.util;

import android.content.Context;

public class SecurityInfo {
    
    public static String collectInfo(Context context) {
        return com.didichuxing.security.safecollector.SecurityHelper.getDeviceId(context);
    }
}
