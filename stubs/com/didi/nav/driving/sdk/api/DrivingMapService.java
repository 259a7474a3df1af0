// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.api;

import android.content.Context;

import com.didi.map.outer.map.MapView;

/** Makes the map of the own-navigation pages. */
public interface DrivingMapService {
    MapView createMapView(Context context);
}
