// Stand-in for the maker's device-info collector SDK (com.didichuxing.security.safecollector).
package com.didichuxing.security.safecollector;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the maker's device-info collector (com.didichuxing.security.safecollector): device
 * and app facts read from android.os.Build, Settings and the package manager. Identifiers the
 * platform no longer gives to apps (IMEI, subscriber id, serial) are derived from the Android id.
 * The no-argument methods use the last context any call passed in.
 */
public final class SecurityHelper {
    private static volatile Context sContext;

    private SecurityHelper() {
    }

    public static void init(Context context) {
        remember(context);
    }

    private static Context remember(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
        return sContext;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        Context c = remember(context);
        if (c == null) {
            return "";
        }
        String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A stable id of this app on this device (name-based UUID of package and Android id). */
    public static String getAppUniqueId(Context context) {
        Context c = remember(context);
        String seed = getPackageName(c) + ":" + getAndroidId(c);
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getDeviceId(Context context) {
        return getAppUniqueId(context);
    }

    public static String getImei(Context context) {
        return getAndroidId(context);
    }

    public static String getSubscriberId(Context context) {
        return getAndroidId(context);
    }

    public static String getDeviceSerial(Context context) {
        return getAndroidId(context);
    }

    public static String getSerialNumber() {
        return getAndroidId(sContext);
    }

    public static String getDefaultSerial() {
        return Build.UNKNOWN;
    }

    /** A session id: the app id. */
    public static String getSecurityId() {
        return getAppUniqueId(sContext);
    }

    /** Device facts as one "key=value;" text. */
    public static String getSafeInfo() {
        return "brand=" + getBrand() + ";model=" + getModel() + ";os=" + getOsVersion()
                + ";pkg=" + getPackageName() + ";ver=" + getVersionName() + ";";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName(Context context) {
        Context c = remember(context);
        return c == null ? "" : c.getPackageName();
    }

    public static String getPackageName() {
        return getPackageName(sContext);
    }

    public static String getProcessName(Context context) {
        Context c = remember(context);
        if (c != null) {
            ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        return info.processName;
                    }
                }
            }
        }
        return getPackageName(c);
    }

    private static PackageInfo packageInfo() {
        Context c = sContext;
        if (c == null) {
            return null;
        }
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** Whether the device has a screen lock set. */
    public static boolean isSecure(Context context) {
        Context c = remember(context);
        if (c == null) {
            return false;
        }
        KeyguardManager km = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardSecure();
    }
}
