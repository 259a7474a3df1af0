/*
 * Event calls copy the caller's parameters into a fresh map before forwarding, so a null map
 * becomes an empty one. The current page is a remembered name: setCurrentPage, track and the
 * fragment methods write it, and getCurrentPageName prefers it over the top activity. Without a
 * registered delegate, events, errors and page reports are dropped, and page names fall back to
 * the activity's or fragment's simple class name.
 */
package com.didi.sdk.business.api;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics facade: forwards events, errors and page views to the OmegaTrackService that
 * ServiceRegistry registers, and remembers the current page.
 */
public final class EventTracker {
    private static final class Holder {
        static final EventTracker INSTANCE = new EventTracker();
    }

    public static EventTracker getInstance() {
        return Holder.INSTANCE;
    }

    public static EventTracker instance() {
        return getInstance();
    }

    /**
     * May be null when no implementation is registered; every method checks before forwarding.
     */
    private final OmegaTrackService delegate = ServiceLoader.load(OmegaTrackService.class).get();
    /**
     * Written by setCurrentPage, track and the fragment page methods; volatile so a write on one
     * thread is seen by readers on another.
     */
    private volatile String currentPage;

    private EventTracker() {
    }

    private static Map<String, Object> copy(Map<String, ?> params) {
        // Gives the delegate its own Map<String, Object>; trackEvent("x") forwards an empty map
        // rather than null.
        return params == null ? new HashMap<>() : new HashMap<String, Object>(params);
    }

    // ---- events
    public void trackEvent(String eventId, Map<String, ?> params) {
        // A null eventId drops the event without any report.
        if (delegate != null && eventId != null) delegate.trackEvent(eventId, copy(params));
    }

    public void trackEvent(String eventId) {
        trackEvent(eventId, null);
    }

    public void trackEventWithParams(String eventId, Map<String, ?> params) {
        trackEvent(eventId, params);
    }

    public void track(String eventId) {
        trackEvent(eventId, null);
    }

    public void track(String eventId, Map<String, ?> params) {
        trackEvent(eventId, params);
    }

    /**
     * Sends eventId as an ordinary event with these parameters; nothing is attached to a page.
     */
    public void addPageParams(String eventId, Map<String, ?> params) {
        trackEvent(eventId, params);
    }

    public void trackSafetyPanelShow(String source) {
        Map<String, Object> p = new HashMap<>();
        p.put("source", source);
        trackEvent("kf_safety_panel_sw", p);
    }

    public void trackError(String tag, Throwable throwable) {
        if (delegate != null) delegate.trackError(tag, throwable);
    }

    // ---- pages
    public String getPageName(Activity activity) {
        // A null activity gives the remembered page, which may itself be null.
        if (activity == null) return currentPage;
        return delegate != null ? delegate.getActivityPageName(activity) : activity.getClass().getSimpleName();
    }

    public String getPageId(Fragment fragment) {
        if (fragment == null) return currentPage;
        return delegate != null ? delegate.getFragmentPageName(fragment) : fragment.getClass().getSimpleName();
    }

    public String getCurrentPageName() {
        // Order of preference: remembered page, then top activity, then the delegate's default;
        // after setCurrentPage("a") this returns "a" whatever activity is on top.
        if (currentPage != null) return currentPage;
        Activity top = AppContextProvider.getInstance().getTopActivity();
        if (top != null) return getPageName(top);
        return delegate != null ? delegate.getDefaultPageName() : null;
    }

    /** The current page's name (the context is not needed). */
    public String getTracker(Context context) {
        return getCurrentPageName();
    }

    public void setCurrentPage(String pageId) {
        // Passing null clears the remembered page without reporting, so getCurrentPageName falls
        // back to the top activity.
        currentPage = pageId;
        if (delegate != null && pageId != null) delegate.trackPageSwitch(pageId);
    }

    public void track(Activity activity) {
        if (activity == null) return;
        // The name is taken before the delegate is told, so getCurrentPageName already reflects
        // this activity during the report.
        currentPage = getPageName(activity);
        if (delegate != null) delegate.trackActivityPage(activity);
    }

    public void register(Activity activity) {
        track(activity);
    }

    public void trackPage(Fragment fragment) {
        if (fragment == null) return;
        currentPage = getPageId(fragment);
        if (delegate != null) delegate.trackFragmentPage(fragment);
    }

    public void trackPageShow(Fragment fragment, Map<String, ?> params) {
        if (fragment == null) return;
        currentPage = getPageId(fragment);
        // Unlike trackPage, this passes the copied parameters along with the fragment.
        if (delegate != null) delegate.trackFragment(fragment, copy(params));
    }
}
