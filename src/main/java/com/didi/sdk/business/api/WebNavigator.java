/*
 * Every overload ends in open(context, url, params). That method drops a null url, fills in a null
 * context with the top activity and then with the application context, and hands the rest to the
 * registered provider. The provider is looked up once, when the single instance is first built;
 * without one, every open does nothing. getConfig reuses the provider as the page-name source when
 * it also implements that interface, and otherwise returns a shared object that names no page.
 */
package com.didi.sdk.business.api;

import android.content.Context;

import com.didi.sdk.business.api.NavigationRequest.NavigationRequestParams;
import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * The web-page facade: forwards to the NavigationRequest that ServiceRegistry registers. All the
 * callers' forms open url in context, with optional params (title, query, title bar).
 * BusinessRouter gives this one.
 */
public final class WebNavigator {
    private static final class Holder {
        static final WebNavigator INSTANCE = new WebNavigator();
    }

    public static WebNavigator getInstance() {
        return Holder.INSTANCE;
    }

    public static WebNavigator instance() {
        return getInstance();
    }

    /**
     * Null when no provider is registered; open then returns before using it.
     */
    private final NavigationRequest delegate = ServiceLoader.load(NavigationRequest.class).get();

    private WebNavigator() {
    }

    public void open(Context context, String url, NavigationRequestParams params) {
        // A null url is dropped silently, but an empty one is passed on to the provider.
        if (delegate == null || url == null) return;
        // A null context falls back first to the top activity. The next line covers the case where
        // no activity is on top either.
        if (context == null) context = AppContextProvider.getInstance().getTopActivity();
        if (context == null) context = AppContextProvider.getInstance().getContext();
        delegate.open(context, url, params);
    }

    public void open(Context context, String url) {
        // The cast selects the params overload; a bare null would match both the params form and
        // the String title form.
        open(context, url, (NavigationRequestParams) null);
    }

    public void open(Context context, String url, String title) {
        // Only the title is set on the builder; the other params are left unset.
        open(context, url, new NavigationRequestParams.NavigationParamsBuilder().setTitle(title).build());
    }

    public void openUrl(Context context, String url) {
        open(context, url);
    }

    public void openUrl(Context context, String url, NavigationRequestParams params) {
        open(context, url, params);
    }

    public void openUrl(Context context, String url, String title) {
        open(context, url, title);
    }

    public void openPage(Context context, String url, NavigationRequestParams params) {
        open(context, url, params);
    }

    public void openWebPage(Context context, String url, String title) {
        open(context, url, title);
    }

    public void openInActivity(Context context, String url) {
        open(context, url);
    }

    public void openWeb(Context context, String url) {
        open(context, url);
    }

    public void openWeb(Context context, String url, NavigationRequestParams params) {
        open(context, url, params);
    }

    public void openWithParams(Context context, String url, NavigationRequestParams params) {
        open(context, url, params);
    }

    public void navigate(Context context, String url) {
        open(context, url);
    }

    public void navigate(Context context, String url, NavigationRequestParams params) {
        open(context, url, params);
    }

    public void openFromActivity(Context context, String url) {
        open(context, url);
    }

    /** The web pages' names: the registered NavigationRequest's, when it names its pages; else it knows none. */
    public BusinessConfigs.Config getConfig() {
        // The provider doubles as the page-name source only when its class also implements Config.
        if (delegate instanceof BusinessConfigs.Config) {
            return (BusinessConfigs.Config) delegate;
        }
        return NO_PAGES;
    }

    /**
     * One shared instance, built with the class, that returns null for any activity or fragment.
     */
    private static final BusinessConfigs.Config NO_PAGES = new BusinessConfigs.Config() {
        @Override
        public String getPageName(android.app.Activity activity) {
            return null;
        }

        @Override
        public String getPageName(androidx.fragment.app.Fragment fragment) {
            return null;
        }
    };
}
