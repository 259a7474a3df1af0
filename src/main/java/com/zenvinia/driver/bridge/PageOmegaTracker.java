/*
 * Reports page switches to analytics. It resolves a page name for an activity or fragment and
 * passes it, with optional parameters, to AnalyticsTracker. The variants without parameters pass
 * null params, and every name lookup and report is delegated to AnalyticsTracker's static methods.
 */
package com.zenvinia.driver.bridge;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.didi.sdk.foundation.omega.OmegaTracker;
import com.didichuxing.foundation.service.annotation.ServiceMarker;
import com.zenvinia.driver.util.AnalyticsTracker;

import java.util.Map;

@ServiceMarker
public class PageOmegaTracker extends OmegaTracker {
    @Override
    public void trackActivityPage(Activity activity) {
        // Passes null params, and the page name comes from getActivityPageName.
        trackActivity(activity, null);
    }

    public void trackActivity(Activity activity, Map<String, Object> params) {
        trackPageSwitchWithParams(getActivityPageName(activity), params);
    }

    @Override
    public void trackFragmentPage(Fragment fragment) {
        // Passes null params, and the page name comes from getFragmentPageName.
        trackFragment(fragment, null);
    }

    @Override
    public void trackFragment(Fragment fragment, Map<String, Object> params) {
        trackPageSwitchWithParams(getFragmentPageName(fragment), params);
    }

    @Override
    public void trackPageSwitch(String pageId) {
        AnalyticsTracker.trackPageSwitch(pageId);
    }

    @Override
    public void trackPageSwitchWithParams(String pageId, Map<String, Object> params) {
        AnalyticsTracker.trackPageSwitchWithParams(pageId, params);
    }

    @Override
    public String getActivityPageName(Activity activity) {
        return AnalyticsTracker.getActivityPageName(activity);
    }

    @Override
    public String getFragmentPageName(Fragment fragment) {
        return AnalyticsTracker.getFragmentPageName(fragment);
    }

    @Override
    public String getDefaultPageName() {
        // Returns a constant; no method in this class calls it.
        return "unknown";
    }
}
