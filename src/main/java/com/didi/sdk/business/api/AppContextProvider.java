/*
 * Hands out one lazily created instance that looks up a ContextService through ServiceLoader once
 * and forwards context, application and top-activity queries to it. When no service was found each
 * query returns null. The alias methods only call the primary getters, so changes in behaviour
 * belong in getContext, getApplication or getTopActivity.
 */
package com.didi.sdk.business.api;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * The context facade: forwards to the ContextService that ServiceRegistry registers. The other
 * names of this service (ContextProviderService, AppContextApi, AppContextService) give this one.
 */
public final class AppContextProvider {
    private static final class Holder {
        static final AppContextProvider INSTANCE = new AppContextProvider();
    }

    public static AppContextProvider getInstance() {
        return Holder.INSTANCE;
    }

    public static AppContextProvider get() {
        return getInstance();
    }

    /**
     * Looked up once, when getInstance or get is first called; it may be null, which every getter
     * checks rather than failing.
     */
    private final ContextService delegate = ServiceLoader.load(ContextService.class).get();

    private AppContextProvider() {
    }

    public Context getContext() {
        return delegate != null ? delegate.getContext() : null;
    }

    public Context getAppContext() {
        return getContext();
    }

    public Application getApplication() {
        return delegate != null ? delegate.getApplication() : null;
    }

    public Application getApp() {
        return getApplication();
    }

    public FragmentActivity getTopActivity() {
        return delegate != null ? delegate.getTopActivity() : null;
    }

    public FragmentActivity getFragmentActivity() {
        return getTopActivity();
    }

    public FragmentActivity getCurrentActivity() {
        return getTopActivity();
    }

    public FragmentActivity currentActivity() {
        return getTopActivity();
    }
}
