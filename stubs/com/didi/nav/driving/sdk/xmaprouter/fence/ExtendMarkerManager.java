// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.xmaprouter.fence;

import android.content.Context;

import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;
import com.didi.map.outer.model.Marker;
import com.didi.nav.driving.sdk.xmaprouter.base.OverlayManager;

import java.util.ArrayList;
import java.util.List;

/** Markers added beside the heat data (extended markers); the view zooms to show them with the driver. */
public class ExtendMarkerManager extends OverlayManager {
    private final List<Marker> markers = new ArrayList<>();

    public ExtendMarkerManager(Context context, MapProvider provider) {
        super(context, provider);
    }

    public void add(Marker marker) {
        if (marker != null) {
            markers.add(marker);
        }
    }

    /** False, moving nothing, when there is no extended marker. */
    public boolean zoomToBestView(LatLng current, DidiMap map) {
        if (markers.isEmpty() || map == null) {
            return false;
        }
        LatLngBounds.Builder b = LatLngBounds.builder().include(current);
        for (Marker m : markers) {
            b.include(m.getPosition());
        }
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
        return true;
    }

    @Override
    public void clear() {
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
    }
}
