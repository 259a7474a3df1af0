/*
 * Reads the current Wi-Fi connection's BSSID and reports each read, with a short caller stack, as
 * a privacy event through AnalyticsTracker. getWifiInfo returns null when disabled is set, no
 * context is available, ACCESS_WIFI_STATE is not granted, the WifiManager is null, or an exception
 * is thrown.
 */
package com.zenvinia.driver.util;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.foundation.logger.LoggerFacade;
import com.didi.sdk.util.SystemUtil;

public final class WifiUtil {
    /**
     * Public and mutable: setting it to true makes getWifiInfo return null without touching the
     * system service.
     */
    public static Boolean disabled = false;

    public static String getBssid() {
        LoggerFacade.getInstance().emergency("HookUtil ->getBSSID");
        WifiInfo wifiInfo = getWifiInfo();
        // A null WifiInfo becomes "", and that empty value is still reported below.
        String bssid = wifiInfo != null ? wifiInfo.getBSSID() : "";
        // The Throwable is created here, so the first frame kept is getBssid itself.
        reportPrivacy("bssid", buildStackTrace(new Throwable().getStackTrace()), bssid);
        return bssid;
    }

    public static WifiInfo getWifiInfo() {
        if (!disabled && getContext() != null) {
            try {
                if (SystemUtil.checkPermission(getContext(), Manifest.permission.ACCESS_WIFI_STATE)) {
                    WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null) {
                        return wifiManager.getConnectionInfo();
                    }
                }
            } catch (Exception e) {
                LoggerFacade.getInstance().fatalWithError("HookUtil ->getWifiInfo", e);
            }
            return null;
        }
        return null;
    }

    public static Context getContext() {
        return AppContextProvider.getInstance().getContext();
    }

    // Keeps only the first five frames of the trace.
    public static String buildStackTrace(StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder("");
        if (elements != null && elements.length > 0) {
            for (int i = 0; i < elements.length; i++) {
                // Each line is the class name and method name with no separator between them, then
                // "lineNumber:" and the number.
                sb = sb.append(elements[i].getClassName()).append(elements[i].getMethodName()).append("lineNumber:").append(elements[i].getLineNumber()).append("\n");
                if (i > 3) {
                    break;
                }
            }
        }
        return sb.toString();
    }

    public static void reportPrivacy(String report, String methodStack, String value) {
        AnalyticsTracker.reportPrivacyEvent(report, methodStack, value);
    }
}
