package com.kf.universal.base.web;

import android.content.Context;
import android.content.Intent;

import com.kf.universal.open.UniversalPayAPI;

/** Opens a page of the pay SDK (bill notes, agreements, bind pages) in the app's web page. */
public class WebActivityIntent extends Intent {
    /** The app's web page that the pay SDK's pages open in. */
    public static final String WEB_ACTIVITY = "com.didi.onehybrid.FusionWebActivity";
    public static final String KEY_URL = "url";

    public WebActivityIntent() {
        Context context = UniversalPayAPI.getAppContext();
        if (context != null) {
            setClassName(context, WEB_ACTIVITY);
        }
    }

    public void setWebUrl(String url) {
        putExtra(KEY_URL, url);
    }

    public String getWebUrl() {
        return getStringExtra(KEY_URL);
    }
}
