package com.zenvinia.driver.psg.location;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.LocationServiceProvider;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/** The driver's current position in the address picker's terms. */
public final class LocationProvider {
    private LocationProvider() {
    }

    /** The last located point as a picker address (city from the location service); null before the first fix. */
    public static RpcPoiBaseInfo getCurrentAddress() {
        AppContext app = AppContext.getInstance();
        LocationServiceProvider.LatLng2 point = app.getLatLng();
        if (point == null) {
            return null;
        }
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.lat = point.lat;
        info.lng = point.lng;
        info.city_id = app.getCityIdAsInt();
        return info;
    }
}
