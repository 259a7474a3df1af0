// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.params;

import android.content.Context;

import com.didi.map.outer.model.LatLng;
import com.didi.nav.driving.sdk.location.LocationCache;
import com.didi.nav.driving.sdk.location.LocationUtils;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;

/** Builds the place requests of the map pages and keeps the place picked on them. */
public final class PoiParamHelper {
    private static final PoiParamHelper INSTANCE = new PoiParamHelper();
    private RpcPoiBaseInfo selectedPoi;

    private PoiParamHelper() {
    }

    public static PoiParamHelper getInstance() {
        return INSTANCE;
    }

    /** Asks what is at target, from current (either may be null: 0, 0). */
    public ReverseGeoParam buildReverseGeoParam(LatLng current, LatLng target) {
        ReverseGeoParam p = new ReverseGeoParam();
        if (current != null) {
            p.user_loc_lat = current.latitude;
            p.user_loc_lng = current.longitude;
        }
        if (target != null) {
            p.select_lat = target.latitude;
            p.select_lng = target.longitude;
        }
        SelfDrivingParams params = SelfDrivingParams.getInstance();
        p.requester_type = params.getRequesterType();
        p.productid = params.getProductId();
        p.acc_key = params.getAccKey();
        if (params.getProvider() != null) {
            p.token = params.getProvider().getToken();
            p.user_id = params.getProvider().getUid();
            p.phone = params.getProvider().getPhone();
        }
        return p;
    }

    /** The driver's position as a place (city from the cache), or null when unknown. */
    public RpcPoiBaseInfo getCurrentAddress(Context context) {
        LatLng latLng = LocationUtils.getLastKnownLocation(context);
        LocationCache cache = context == null ? null : LocationCache.getInstance(context);
        if (latLng == null && cache != null) {
            latLng = cache.getCachedLocation();
        }
        if (latLng == null) {
            return null;
        }
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.lat = latLng.latitude;
        info.lng = latLng.longitude;
        if (cache != null) {
            try {
                info.city_id = Integer.parseInt(String.valueOf(cache.getCityId()));
            } catch (NumberFormatException ignored) {
            }
            info.city_name = cache.getCityName();
        }
        return info;
    }

    public RpcPoiBaseInfo getSelectedPoi() {
        return selectedPoi;
    }

    public void setSelectedPoi(RpcPoiBaseInfo poi) {
        selectedPoi = poi;
    }
}
