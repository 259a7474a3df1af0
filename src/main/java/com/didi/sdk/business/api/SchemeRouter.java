/*
 * Decides for each link whether it is an app link or a web address, and sends it to SchemeManager
 * or to WebNavigator.
 */
package com.didi.sdk.business.api;

import android.content.Context;
import android.net.Uri;

/** Opens a link from a page: an app link through SchemeManager, anything else as a web page. */
public final class SchemeRouter {
    private static final SchemeRouter INSTANCE = new SchemeRouter();

    private SchemeRouter() {
    }

    public static SchemeRouter getInstance() {
        return INSTANCE;
    }

    public void open(Context context, String link) {
        if (link == null || link.isEmpty()) return;
        Uri uri = Uri.parse(link);
        SchemeManager schemes = SchemeManager.getInstance();
        String scheme = uri.getScheme();
        // Both the primary and the internal scheme count as app links. A link whose scheme is
        // https matches neither and opens as a web page; so does a link with no scheme at all.
        if (scheme != null && (scheme.equals(schemes.getScheme()) || scheme.equals(schemes.getInternalScheme()))) {
            schemes.handleUri(uri);
        } else {
            WebNavigator.getInstance().open(context, link);
        }
    }

    public void jump(Context context, String link) {
        open(context, link);
    }
}
