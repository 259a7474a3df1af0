/*
 * Small helpers: the device id is delegated to SecurityInfo, and getTypeface returns null.
 */
package com.didi.map.sug.util;

import android.content.Context;
import android.graphics.Typeface;

public class AppUtil {

    public static String getDeviceId(Context context) {
        return SecurityInfo.collectInfo(context);
    }

    public static Typeface getTypeface() {
        return null;
    }
}
