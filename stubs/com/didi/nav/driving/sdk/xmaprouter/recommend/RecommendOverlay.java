// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.xmaprouter.recommend;

import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;

/** One recommended point on the map. */
public class RecommendOverlay {
    public interface RecommendCallback {
        void onRecommendClick(LatLng latLng, String name);
    }

    final Marker marker;
    final String name;

    RecommendOverlay(Marker marker, String name) {
        this.marker = marker;
        this.name = name;
    }

    public Marker getMarker() {
        return marker;
    }

    public String getName() {
        return name;
    }
}
