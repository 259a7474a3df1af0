/*
 * Asks ConnectivityUtils whether the given context sees a connected network; nothing is cached
 * between calls.
 */
package com.zenvinia.driver.util;

import android.content.Context;

import com.didi.sdk.util.ConnectivityUtils;

/** Whether the device is online. */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return ConnectivityUtils.isNetworkConnected(context);
    }
}
