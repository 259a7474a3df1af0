/*
 * Static helpers that describe the device. They cover a cached underscore-joined info string, a
 * hash of SIM, IMEI and serial number, the model and IMEI, the GPS-provider check used by the
 * start screen, and a user-agent suffix. Only getDeviceInfo keeps state, in a volatile field that
 * is filled under a class lock.
 */
package com.zenvinia.driver.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.DeviceInfo;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didichuxing.foundation.util.HashUtil;

import java.util.List;

public final class DeviceUtil {

    /**
     * volatile lets a thread that sees a non-empty value also see the complete string written by
     * another thread; the lock in getDeviceInfo builds on this.
     */
    private static volatile String cachedDeviceInfo;

    private DeviceUtil() {
    }

    public static String getDeviceInfo(Context context) {
        // The outer test skips the lock once the value is filled. The inner test stops two threads
        // that both saw it empty from building it twice. context is used only on the first
        // successful call.
        if (TextUtils.isEmpty(cachedDeviceInfo)) {
            synchronized (DeviceUtil.class) {
                if (TextUtils.isEmpty(cachedDeviceInfo)) {
                    String versionCode = AppInfoService.getInstance().getVersionCode();
                    String buildNumber = AppInfoService.getInstance().getBuildNumber();
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    // Spaces and underscores in the model and device name become hyphens, so
                    // underscores only separate fields. For example, "AB 1" and "x_y" give
                    // "AB-1-x-y".
                    cachedDeviceInfo = "_" + AppInfoService.getInstance().getAppVersion() + "_" + metrics.widthPixels + "_" + metrics.heightPixels + "_" + (Build.MODEL + "-" + Build.DEVICE).replace(' ', '-').replace('_', '-') + "_" + Build.VERSION.SDK + "_" + Build.VERSION.RELEASE + "_" + versionCode + "_" + buildNumber;
                }
            }
        }

        return cachedDeviceInfo;
    }

    public static String getUUID(Context context) {
        String subscriberId = AndroidUtil.DeviceInfo.getSubscriberId(context);
        String imei = DeviceInfo.getInstance().getImei();
        String serialNumber = AndroidUtil.DeviceInfo.getSerialNumber();
        // The parts are joined as strings, so a null part becomes "null" and is still hashed. The
        // result stays the same only while all three values stay the same.
        String source = "" + subscriberId + "" + imei + "" + serialNumber;
        return HashUtil.hash(source);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The device's IMEI as the app knows it (DeviceInfo); context is the caller's screen. */
    public static String getImei(Context context) {
        return DeviceInfo.getInstance().getImei();
    }

    public static boolean hasGpsProvider(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as no GPS, and the start screen then shows its dialog.
        if (locationManager == null) {
            return false;
        } else {
            List<String> providers = locationManager.getAllProviders();
            // This checks that a GPS provider exists on the device, not that it is enabled.
            return providers != null && providers.contains(LocationManager.GPS_PROVIDER);
        }
    }

    /** What the app's web pages add to the WebView's user agent: " <package>/<version name>". */
    public static String getUserAgentSuffix(Context context) {
        String version = "";
        try {
            // Any failure leaves version empty, so the suffix then ends with the slash instead of
            // throwing.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        return " " + context.getPackageName() + "/" + version;
    }
}
