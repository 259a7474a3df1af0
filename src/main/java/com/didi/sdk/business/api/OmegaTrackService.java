package com.didi.sdk.business.api;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * The analytics sink, as ServiceRegistry registers it (PageOmegaTracker, over the Omega SDK):
 * events, errors and page views. EventTracker forwards to it.
 */
public interface OmegaTrackService {
    void trackEvent(String eventId, Map<String, Object> params);

    void trackError(String tag, Throwable throwable);

    String getActivityPageName(Activity activity);

    String getFragmentPageName(Fragment fragment);

    String getDefaultPageName();

    void trackActivityPage(Activity activity);

    void trackFragmentPage(Fragment fragment);

    void trackFragment(Fragment fragment, Map<String, Object> params);

    void trackPageSwitch(String pageId);

    void trackPageSwitchWithParams(String pageId, Map<String, Object> params);
}
