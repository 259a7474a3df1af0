/*
 * Reports whether the active network is connected. It answers false for a null context, a missing
 * ConnectivityManager or no active network, and isNetworkAvailable is the same check.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the device has a network connection. */
public final class ConnectivityUtils {
    private ConnectivityUtils() {
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // getActiveNetworkInfo is null when there is no default network, for example in airplane
        // mode. isConnected then checks that the network can carry data.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }
}
