package com.kf.universal.base.web;

import android.content.Context;
import android.content.Intent;

import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;
import com.kf.universal.open.UniversalPayAPI;

/** Opens a page of the pay SDK (bill notes, agreements, bind pages) in the app's web page. */
public class WebActivityIntent extends AbsPlatformWebPageProxy {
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

    /** This page's intent for the url, aimed at the app's web page. */
    @Override
    public Intent getWebIntent(Context context, String url) {
        Intent intent = new Intent(this);
        intent.setClassName(context, WEB_ACTIVITY);
        intent.putExtra(KEY_URL, url);
        return intent;
    }

    public String getWebUrl() {
        return getStringExtra(KEY_URL);
    }
}
