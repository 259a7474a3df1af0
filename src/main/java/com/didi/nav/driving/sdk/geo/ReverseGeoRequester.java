/*
 * Turns a point into one place. It converts the map LatLng to the common model, asks the search
 * service for a reverse geocode, and maps the first result into an RpcPoiBaseInfo for the caller.
 * Each success or failure reply reaches the caller as one onSuccess or onFailure call.
 */
package com.didi.nav.driving.sdk.geo;

import android.content.Context;

import com.didi.map.outer.model.LatLng;
import com.didi.map.sug.business.data.POI;
import com.didi.map.sug.business.data.ReverseAddress;
import com.didi.map.sug.business.service.SugServiceImpl;
import com.didi.map.sug.net.SugCallback;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/** What place is at a point: the nearest place the reverse geocoder names there. */
public final class ReverseGeoRequester {
    public interface Callback {
        void onSuccess(RpcPoiBaseInfo info);

        void onFailure(String errorMsg);
    }

    private ReverseGeoRequester() {
    }

    public static void request(Context context, final LatLng latLng, final Callback callback) {
        new SugServiceImpl(context).reverseGeocode(context, null,
                new com.didi.common.map.model.LatLng(latLng.latitude, latLng.longitude),
                new SugCallback<ReverseAddress>() {
                    @Override
                    public void handleSuccess(ReverseAddress data) {
                        // An error code, a missing list and an empty list all count as failure;
                        // the message tells a null reply apart from a reply with no place.
                        if (data == null || data.errno != 0 || data.result == null || data.result.isEmpty()) {
                            callback.onFailure(data == null ? "empty reply" : "no place at " + latLng);
                            return;
                        }
                        // Only the first result is used; the rest are dropped.
                        POI poi = data.result.get(0);
                        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
                        info.poi_id = poi.poiId;
                        info.displayname = poi.displayName;
                        // A null or empty address falls back to the display name.
                        info.address = poi.address == null || poi.address.isEmpty() ? poi.displayName : poi.address;
                        info.lat = poi.latitude;
                        info.lng = poi.longitude;
                        // A city id of 0 or a null city name on the place falls back to the city
                        // the reply gives for the point.
                        info.city_id = poi.cityId != 0 ? poi.cityId : data.cityId;
                        info.city_name = poi.cityName != null ? poi.cityName : data.cityName;
                        callback.onSuccess(info);
                    }

                    @Override
                    public void handleFailure(Throwable e) {
                        // A null throwable gives a fixed message; a throwable without a message
                        // yields the text null through String.valueOf.
                        callback.onFailure(e == null ? "network error" : String.valueOf(e.getMessage()));
                    }
                });
    }
}
