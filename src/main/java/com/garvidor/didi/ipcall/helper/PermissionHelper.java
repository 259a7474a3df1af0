/*
 * Runtime permission checks that choose the check method by device API level and by the app's
 * target SDK, which is read once from PackageManager and cached.
 */
package com.garvidor.didi.ipcall.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {
    private static int cachedTargetSdk;

    private PermissionHelper() {

    }

    /**
     * Returns the permissions that are not granted, in input order; the array is empty when all
     * are granted or none are given.
     */
    public static String[] getDeniedPermissions(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[denied.size()]);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so the method returns true there;
        // for apps targeting below 23 on newer devices, PermissionChecker also takes app ops into
        // account.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionHelper.getTargetSdk(context) >= Build.VERSION_CODES.M) {
                return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                return androidx.core.content.PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        return true;
    }

    public static final int getTargetSdk(Context context) {
        // 0 marks the cache as unset, so a failed lookup stores 0 and is tried again on the next
        // call.
        if (cachedTargetSdk == 0) {
            synchronized (PermissionHelper.class) {
                try {
                    cachedTargetSdk = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
                } catch (Throwable ex) {
                    cachedTargetSdk = 0;
                }
            }
        }
        return cachedTargetSdk;
    }
}
