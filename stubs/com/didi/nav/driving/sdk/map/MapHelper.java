// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.map;

import android.content.Context;

import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Locator;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;

/** The car locator and the target pin of a map page. */
public class MapHelper {
    private final Context context;
    private final DidiMap map;
    private Locator locator;
    private LatLng location;
    private Marker targetMarker;

    public MapHelper(Context context, DidiMap map) {
        this.context = context;
        this.map = map;
        this.locator = map == null ? null : map.getLocator();
    }

    public void setLocator(Locator locator) {
        this.locator = locator;
    }

    public void setLocation(LatLng latLng) {
        location = latLng;
    }

    /** Puts the locator where the last known position is. */
    public void prepareLocator() {
        if (locator != null && location != null) {
            locator.setPosition(location);
        }
    }

    public void updateLocation(LatLng latLng, float bearing) {
        location = latLng;
        if (locator != null) {
            locator.setPosition(latLng);
            locator.setBearing(bearing);
            if (locator.getMode() == Locator.MODE_NAVI && map != null && latLng != null) {
                map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        }
    }

    /** Navi mode: the camera follows the car. */
    public void changeCarLocatorNaviMode(boolean navi) {
        if (locator != null) {
            locator.setMode(navi ? Locator.MODE_NAVI : Locator.MODE_NORMAL);
        }
    }

    public void showTargetMarker(LatLng latLng, int iconRes) {
        if (map == null || latLng == null) {
            return;
        }
        if (targetMarker == null) {
            targetMarker = map.addMarker(new MarkerOptions(latLng).icon(BitmapDescriptorFactory.fromResource(iconRes)).zIndex(100));
        } else {
            targetMarker.setPosition(latLng);
            targetMarker.setVisible(true);
        }
    }

    public void hideTargetMarker() {
        if (targetMarker != null) {
            targetMarker.remove();
            targetMarker = null;
        }
    }

    public Marker getTargetMarker() {
        return targetMarker;
    }
}
