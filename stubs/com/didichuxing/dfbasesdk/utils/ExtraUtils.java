// Stand-in for the maker's face/security base SDK (com.didichuxing.dfbasesdk), which the tree lacks.
package com.didichuxing.dfbasesdk.utils;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** The "extra" JSON text that requests carry: the SDK's version and the device. */
public final class ExtraUtils {
    private ExtraUtils() {
    }

    public static String createExtra(String sdkVersion) {
        JSONObject o = new JSONObject();
        try {
            o.put("sdkVersion", sdkVersion);
            o.put("osType", "android");
            o.put("osVersion", Build.VERSION.RELEASE);
            o.put("model", Build.MODEL);
        } catch (JSONException e) {
            ExceptionUtils.handle(e);
        }
        return o.toString();
    }
}
