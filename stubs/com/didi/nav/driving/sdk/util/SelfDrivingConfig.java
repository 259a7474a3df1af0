// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.util;

import android.content.Context;

/** The own-navigation home's switches: the search hint (none set: the page's own) and the multi-route page (off: no route engine here). */
public final class SelfDrivingConfig {
    private SelfDrivingConfig() {
    }

    public static String getSearchHint(Context context) {
        return context.getSharedPreferences("self_driving_config", Context.MODE_PRIVATE).getString("search_hint", null);
    }

    public static boolean isMultiRouteEnabled() {
        return false;
    }
}
