/*
 * Like NetworkUtil but needs no context: isDisconnected uses the context from AppContextProvider
 * and negates the connection check. openAppSettings forwards to AppSettingsUtil.
 */
package com.zenvinia.driver.util;

import android.content.Context;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.util.ConnectivityUtils;

/** Connection state and the app settings page. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isDisconnected() {
        return !ConnectivityUtils.isNetworkConnected(AppContextProvider.getInstance().getContext());
    }

    public static void openAppSettings(Context context) {
        AppSettingsUtil.openAppSettings(context);
    }
}
