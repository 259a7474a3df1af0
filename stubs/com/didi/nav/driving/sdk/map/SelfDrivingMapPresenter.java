// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.map;

import android.content.Context;

import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;

/** The own-navigation home's map: the car, the destination pin, and the camera following the car while allowed. */
public class SelfDrivingMapPresenter {
    private final DidiMap map;
    private final MapHelper helper;
    private CameraPosition cameraPosition;
    private boolean allowCarMove;
    private float distance;

    public SelfDrivingMapPresenter(Context context, DidiMap map) {
        this.map = map;
        this.helper = new MapHelper(context, map);
    }

    public void setCameraPosition(CameraPosition position) {
        cameraPosition = position;
    }

    public void setCarPosition(LatLng latLng) {
        helper.setLocation(latLng);
        helper.prepareLocator();
    }

    public void refresh() {
        helper.prepareLocator();
    }

    public void updateLocation(LatLng latLng, float bearing) {
        helper.updateLocation(latLng, bearing);
        if (allowCarMove && latLng != null) {
            map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    public void setAllowCarMove(boolean allow) {
        allowCarMove = allow;
    }

    public void addEndMarker(LatLng latLng) {
        helper.showTargetMarker(latLng, com.zenvinia.driver.R.drawable.fsdk_icon_self_driving_end);
    }

    public void removeEndMarker() {
        helper.hideTargetMarker();
    }

    public LatLng getEndPosition() {
        return helper.getTargetMarker() == null ? null : helper.getTargetMarker().getPosition();
    }

    /** The remaining distance (m) of the running navigation. */
    public void updateDistance(float meters) {
        distance = meters;
    }
}
