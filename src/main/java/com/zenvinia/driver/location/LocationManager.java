package com.zenvinia.driver.location;

import com.didi.sdk.business.api.LocationService;
import com.didi.sdk.business.api.LocationServiceProvider;

/** The driver's last known place as web pages read it (0 while none is known). */
public final class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public double getLatitude() {
        LocationServiceProvider.LocationInfo info = LocationService.getInstance().getLastLocation();
        return info == null ? 0 : info.getLatitude();
    }

    public double getLongitude() {
        LocationServiceProvider.LocationInfo info = LocationService.getInstance().getLastLocation();
        return info == null ? 0 : info.getLongitude();
    }
}
