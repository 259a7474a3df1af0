package com.garmetro.finance.hebe.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a Hebe web page (the face check) in the app's web page and waits for its answer: the page
 * hands back a pay code (deliverResult) or is closed without one (deliverClose). Only the last
 * page opened is waited for.
 */
public final class WebLauncher {
    public static final String WEB_ACTIVITY = "com.didi.onehybrid.FusionWebActivity";

    public interface WebLaunchCallback {
        void onResult(String payCode);

        void onClose();
    }

    private static WebLaunchCallback pending;

    private WebLauncher() {
    }

    public static void launch(Activity activity, String url, WebLaunchCallback callback) {
        pending = callback;
        Intent intent = new Intent();
        intent.setClassName(activity, WEB_ACTIVITY);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /** The page's answer: the pay code of the passed check. */
    public static void deliverResult(String payCode) {
        WebLaunchCallback cb = pending;
        pending = null;
        if (cb != null) {
            cb.onResult(payCode);
        }
    }

    /** The page was closed without an answer. */
    public static void deliverClose() {
        WebLaunchCallback cb = pending;
        pending = null;
        if (cb != null) {
            cb.onClose();
        }
    }
}
