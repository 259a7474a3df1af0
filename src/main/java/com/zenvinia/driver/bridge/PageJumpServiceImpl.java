/*
 * Opens in-app pages in two ways: URIs are routed through SchemeRouter, and web urls are handed to
 * WebNavigator. It also builds scheme strings from a scheme and a path.
 */
package com.zenvinia.driver.bridge;

import android.net.Uri;
import android.os.Bundle;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.PageJumpService;
import com.didi.sdk.business.api.WebNavigator;
import com.didichuxing.foundation.service.annotation.ServiceMarker;
import com.zenvinia.driver.SchemeRouter;

@ServiceMarker
public class PageJumpServiceImpl implements PageJumpService {
    @Override
    public void openUri(Uri uri) {
        SchemeRouter.getInstance().route(uri);
    }

    @Override
    public void openScheme(String scheme) {
        // Any exception from parsing or routing is logged and swallowed, so a malformed or null
        // scheme never reaches the caller.
        try {
            openUri(Uri.parse(scheme));
        } catch (Exception e) {
            Logger2.getInstance().error("PageJumpService", "Failed to jump " + scheme, e);
        }
    }

    @Override
    public void openPage(String url, int channel, String typeParam) {
        // Channel 0 opens the url in a web page, any other channel routes it as a scheme
        if (channel == 0) {
            WebNavigator.getInstance().openUrl(AppContextProvider.getInstance().getContext(), url, typeParam);
        } else {
            openScheme(url);
        }
    }

    @Override
    public String buildSchemeUrl(String scheme, String path, Bundle bundle) {
        return (scheme == null ? getScheme() : scheme) + "://" + path;
    }

    @Override
    public boolean canOpen(Uri uri) {
        // Only asks SchemeRouter whether it can process the uri; nothing is opened.
        return SchemeRouter.getInstance().canProcess(uri);
    }

    @Override
    public String buildDefaultSchemeUrl(String path) {
        // Same as buildSchemeUrl with the default scheme and no bundle.
        return buildSchemeUrl(getScheme(), path, null);
    }

    @Override
    public String getScheme() {
        return "kfhxzdriver";
    }

    @Override
    public String getInternalScheme() {
        return "kfinternaldriver";
    }
}
