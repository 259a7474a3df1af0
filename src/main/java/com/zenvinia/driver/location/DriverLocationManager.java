package com.zenvinia.driver.location;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.business.api.LocationService;
import com.didi.sdk.business.api.LocationServiceProvider;

/** The driver's current place, from the app's location service (null while none is known). */
public final class DriverLocationManager {
    private static final DriverLocationManager INSTANCE = new DriverLocationManager();

    private DriverLocationManager() {
    }

    public static DriverLocationManager getInstance() {
        return INSTANCE;
    }

    public LatLng getCurrentLatLng() {
        LocationServiceProvider.LocationInfo info = LocationService.getInstance().getLastLocation();
        return info == null ? null : new LatLng(info.getLatitude(), info.getLongitude());
    }
}
