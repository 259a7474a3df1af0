// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.xmaprouter.utils;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/** Taps on the heat map, as tracking events. */
public final class TrackLogger {
    private TrackLogger() {
    }

    public static void trackFenceClick(String fenceId, int fenceType) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("fence_id", fenceId);
        attrs.put("fence_type", fenceType);
        OmegaSDK.trackEvent("xmap_hotmap_fence_ck", attrs);
    }

    public static void trackMarkerClick(String markerId) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("marker_id", markerId);
        OmegaSDK.trackEvent("xmap_hotmap_marker_ck", attrs);
    }
}
