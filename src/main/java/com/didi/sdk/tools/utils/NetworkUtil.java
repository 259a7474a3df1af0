/*
 * Names the active network from ConnectivityManager. isNetworkAvailable treats any name other than
 * "none" as connected, including "other".
 */
package com.didi.sdk.tools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The kind of network the device is on: "wifi", "mobile", "none" (or the type name). */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static String getNetworkType(Context context) {
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // A missing service, no active network, or a network that is not yet connected all give
        // "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Any other type gives its lowercased type name, so "ETHERNET" becomes "ethernet", or
        // "other" when the type has no name.
        return info.getTypeName() != null ? info.getTypeName().toLowerCase() : "other";
    }

    public static boolean isNetworkAvailable(Context context) {
        return !"none".equals(getNetworkType(context));
    }
}
