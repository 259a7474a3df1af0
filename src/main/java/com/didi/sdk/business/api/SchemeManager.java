/*
 * Forwards app-link work to a PageJumpService that ServiceLoader looks up once, when the lazily
 * created singleton is first used. Every method checks that lookup's result first. Without a
 * registered service, the getters return null, canOpen returns false and the open calls do
 * nothing. The many alias methods all lead into getScheme, getInternalScheme, getPath, buildUrl,
 * handleUri, openScheme or openPage, so changing one of those changes all of its aliases.
 */
package com.didi.sdk.business.api;

import android.net.Uri;
import android.os.Bundle;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * The app-link facade: forwards to the PageJumpService that ServiceRegistry registers.
 * JumpService and PageJumpService.getInstance() give this one.
 */
public final class SchemeManager {
    /**
     * The holder class delays creating the instance, and so the ServiceLoader lookup, until
     * getInstance is first called; class loading makes that creation happen once, even across
     * threads.
     */
    private static final class Holder {
        static final SchemeManager INSTANCE = new SchemeManager();
    }

    public static SchemeManager getInstance() {
        return Holder.INSTANCE;
    }

    /** The same instance, for callers that read it as a field. */
    public static final SchemeManager instance = getInstance();

    /**
     * Resolved once per process. If no service is registered, the field stays null for good, and
     * each method below falls back instead of throwing.
     */
    private final PageJumpService delegate = ServiceLoader.load(PageJumpService.class).get();

    private SchemeManager() {
    }

    public String getScheme() {
        return delegate != null ? delegate.getScheme() : null;
    }

    public String getAppScheme() { return getScheme(); }
    public String getPrimaryScheme() { return getScheme(); }
    public String getCurrentScheme() { return getScheme(); }

    public String getInternalScheme() {
        return delegate != null ? delegate.getInternalScheme() : null;
    }

    public String getSecondaryScheme() { return getInternalScheme(); }

    /** The app link of path, e.g. kfhxzdriver://permis_settings. */
    public String getPath(String path) {
        return delegate != null ? delegate.buildDefaultSchemeUrl(path) : null;
    }

    public String buildUrl(String scheme, String path, Bundle bundle) {
        return delegate != null ? delegate.buildSchemeUrl(scheme, path, bundle) : null;
    }

    public String getConfig(String scheme, String path, Bundle bundle) {
        return buildUrl(scheme, path, bundle);
    }

    public boolean canOpen(Uri uri) {
        // A missing service or a null uri both yield false, so callers can test a link before
        // passing it to handleUri.
        return delegate != null && uri != null && delegate.canOpen(uri);
    }

    public void handleUri(Uri uri) {
        if (delegate != null && uri != null) delegate.openUri(uri);
    }

    public void handle(Uri uri) { handleUri(uri); }
    public void dispatch(Uri uri) { handleUri(uri); }
    public void openScheme(Uri uri) { handleUri(uri); }

    public void openScheme(String link) {
        if (delegate != null && link != null) delegate.openScheme(link);
    }

    /** type 0 opens url as a web page titled title, any other type as an app link. */
    public void openPage(String url, int type, String title) {
        if (delegate != null && url != null) delegate.openPage(url, type, title);
    }

    public void jump(String url, int type, String title) { openPage(url, type, title); }
    public void open(String url, int type, String title) { openPage(url, type, title); }
    public void openUrl(String url, int type, String title) { openPage(url, type, title); }
    public void openScheme(String url, int type, String title) { openPage(url, type, title); }
}
