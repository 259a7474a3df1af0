/*
 * Holds an application context set by init and reads device identifiers and the app version
 * through SecurityHelper, the model from Build, and the channel from manifest meta-data. Before
 * init runs, sContext is null: getIMEI and getCPUSerialno pass null to SecurityHelper, and
 * getChannelId returns "". getVersionName calls init itself on every call, which also initialises
 * SecurityHelper again.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.didichuxing.security.safecollector.SecurityHelper;

/** Device and app facts (SecurityHelper's, once a context is given with init). */
public final class SystemUtil {
    /**
     * volatile so that a context set on one thread is seen by readers on other threads.
     */
    private static volatile Context sContext;

    private SystemUtil() {
    }

    public static void init(Context context) {
        if (context != null) {
            // Falls back to the given context when it has no application context.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            SecurityHelper.init(sContext);
        }
    }

    public static String getIMEI() {
        return SecurityHelper.getImei(sContext);
    }

    public static String getCPUSerialno() {
        return SecurityHelper.getDeviceSerial(sContext);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersionName(Context context) {
        // Initialises again with this context on every call, replacing sContext whenever the
        // context is not null.
        init(context);
        return SecurityHelper.getVersionName();
    }

    /** The install channel of the app's manifest ("channel" meta-data), or "". */
    public static String getChannelId() {
        Context c = sContext;
        if (c == null) {
            return "";
        }
        try {
            // GET_META_DATA is needed here; without it, metaData comes back null.
            android.os.Bundle meta = c.getPackageManager()
                    .getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A numeric manifest value comes back boxed; for example, a channel of 1001 becomes
            // "1001" through String.valueOf.
            Object v = meta != null ? meta.get("channel") : null;
            return v != null ? String.valueOf(v) : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        // A null context answers false. During an incoming IPC call the check covers the calling
        // process as well as this one.
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
