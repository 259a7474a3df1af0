// Stand-in for the maker's device-info collector SDK (com.didichuxing.security.safecollector).
package com.didichuxing.security.safecollector;

import android.content.Context;

/** Facts about the running app and device. */
public final class DeviceInfoCollector {
    private DeviceInfoCollector() {
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
}
