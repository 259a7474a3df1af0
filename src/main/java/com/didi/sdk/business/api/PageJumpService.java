package com.didi.sdk.business.api;

import android.net.Uri;
import android.os.Bundle;

/**
 * The app's links (kfhxzdriver://...), as ServiceRegistry registers them
 * (bridge.PageJumpServiceImpl). SchemeManager forwards to it.
 */
public interface PageJumpService {
    static SchemeManager getInstance() {
        return SchemeManager.getInstance();
    }

    void openUri(Uri uri);

    void openScheme(String scheme);

    /** Channel 0 opens url as a web page (typeParam its title), any other channel as an app link. */
    void openPage(String url, int channel, String typeParam);

    String buildSchemeUrl(String scheme, String path, Bundle bundle);

    boolean canOpen(Uri uri);

    String buildDefaultSchemeUrl(String path);

    /** The app's link scheme. */
    String getScheme();

    /** The scheme of links only the app itself opens. */
    String getInternalScheme();
}
