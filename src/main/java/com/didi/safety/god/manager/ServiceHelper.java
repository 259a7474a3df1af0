/*
 * Keeps the application context and opens links from it: openUrl starts a view intent for the
 * address, and callCustomerService only writes the task id to the log. init must run first, or
 * openUrl does nothing.
 */
package com.didi.safety.god.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.safety.god.util.LogUtils;

/** Opens the customer service and web pages the vehicle check links to. */
public final class ServiceHelper {
    private static Context context;

    private ServiceHelper() {
    }

    public static void init(Context c) {
        // The application context outlives any activity passed in, so none is held.
        context = c.getApplicationContext();
    }

    public static void callCustomerService(String taskId) {
        LogUtils.info("customer service for task " + taskId);
    }

    public static void openUrl(String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            LogUtils.error(e);
        }
    }
}
