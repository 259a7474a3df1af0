package com.didi.unifylogin.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens the terms pages; remembers that the user came back from one. */
public final class WebViewUtils {
    private static volatile boolean returned;

    private WebViewUtils() {
    }

    public static void openWebView(Activity activity, String url) {
        if (activity == null || url == null || url.isEmpty()) {
            return;
        }
        returned = true;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (RuntimeException e) {
            LoginLogger.log("no page for " + url + ": " + e);
        }
    }

    /** True once after a terms page was opened (the login page then keeps its state). */
    public static boolean isWebViewReturned() {
        boolean r = returned;
        returned = false;
        return r;
    }
}
