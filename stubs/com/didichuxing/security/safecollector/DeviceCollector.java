// Stand-in for the maker's device collector: the device model from the system.
package com.didichuxing.security.safecollector;

import android.os.Build;

public final class DeviceCollector {
    private DeviceCollector() {
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
