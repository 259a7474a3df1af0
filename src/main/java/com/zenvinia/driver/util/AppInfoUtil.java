/*
 * Reads the version name and code of the running app from the package manager, and builds random
 * strings. A null context or a failed lookup gives an empty name, code 0 or an empty package name
 * instead of an exception.
 */
package com.zenvinia.driver.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.security.SecureRandom;

/** The app's package facts. */
public final class AppInfoUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AppInfoUtil() {
    }

    /**
     * Any exception, not only a missing package, becomes null, which the callers map to their
     * defaults.
     */
    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo i = context == null ? null : info(context);
        return i == null || i.versionName == null ? "" : i.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo i = context == null ? null : info(context);
        return i == null ? 0 : i.versionCode;
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** [length] random letters and digits. */
    public static String generateRandomString(int length) {
        // A negative length gives an empty string, since the capacity is clamped to 0 and the loop
        // never runs. Each character is drawn uniformly by SecureRandom from the 62 in CHARS.
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
