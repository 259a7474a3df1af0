// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.util;

import com.didi.nav.driving.sdk.params.SelfDrivingParams;
import com.didi.nav.sdk.common.utils.EventTracker;

/** The own-navigation home's events. */
public final class SelfDrivingTracker {
    private SelfDrivingTracker() {
    }

    public static void trackStartNavi(int poiSource, String type) {
        EventTracker.create("map_selfdriving_homepage_start").put("driver_id", SelfDrivingParams.getInstance().getDriverId())
                .put("source", poiSource).put("type", type).send();
    }

    public static void trackMultiRoute() {
        EventTracker.create("map_selfdriving_homepage_multiroute").put("driver_id", SelfDrivingParams.getInstance().getDriverId()).send();
    }

    public static void trackSugSelected() {
        EventTracker.create("map_selfdriving_homepage_sug_select").put("driver_id", SelfDrivingParams.getInstance().getDriverId()).send();
    }
}
