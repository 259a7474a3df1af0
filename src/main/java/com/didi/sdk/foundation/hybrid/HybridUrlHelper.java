package com.didi.sdk.foundation.hybrid;

import android.net.Uri;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.foundation.hybrid.util.HybridTrackReporter;

/** The app's own query added to web page URLs, and the record of opened pages. */
public final class HybridUrlHelper {

    private HybridUrlHelper() {
    }

    /** Adds appversion and platform to a web URL that lacks them. */
    public static String buildUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder b = uri.buildUpon();
        if (uri.getQueryParameter("appversion") == null) {
            b.appendQueryParameter("appversion", AppInfoService.getInstance().getVersionName());
        }
        if (uri.getQueryParameter("platform") == null) {
            b.appendQueryParameter("platform", "android");
        }
        return b.build().toString();
    }

    /** Reports which of the common parameters an opened page URL carries. */
    public static void trackUrl(String url) {
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        java.util.Map<String, String> params = new java.util.HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        HybridTrackReporter.reportCommonParams(1, uri.getHost(), uri.getPath(), params);
    }
}
