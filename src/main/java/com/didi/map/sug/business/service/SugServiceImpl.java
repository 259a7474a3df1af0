/*
 * Builds request parameter maps for the suggestion service and sends them through the RPC
 * interfaces obtained from BaseRpcService. reverseGeocode posts to ReverseGeoRpc and searchPoi
 * posts to PoiRpc.searchText, on the same host, and the result goes straight to the caller's
 * SugCallback. Both share the same fixed fields (api version, product id, platform, map and
 * coordinate type, requester type, language), plus optional driver identity and app details. Each
 * call builds a fresh map.
 */
package com.didi.map.sug.business.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.map.sug.business.data.QueryAddress;
import com.didi.map.sug.business.data.ReverseAddress;
import com.didi.map.sug.business.data.SugDriverInfo;
import com.didi.map.sug.net.BaseRpcService;
import com.didi.map.sug.net.SugCallback;
import com.didi.map.sug.util.ChannelConfig;
import com.didi.map.sug.util.LocationHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;

public class SugServiceImpl extends BaseRpcService implements SugService {

    public SugServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void reverseGeocode(Context context, SugDriverInfo driverInfo, LatLng location, SugCallback<ReverseAddress> callback) {
        // A null location returns before any request is built, so the callback is never invoked in
        // that case.
        if (location == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("api_version", "1.0.1");
        if (driverInfo != null) {
            params.put("token", driverInfo.token);
            // The driver id is turned into text by concatenation; user_id is added only when that
            // text is non-empty.
            String phone = "" + driverInfo.driverId;
            if (!TextUtils.isEmpty((phone))) {
                params.put("user_id", phone);
            }
        }
        params.put("product_id", 260);
        params.put("acc_key", "YOUR_ACC_KEY");
        // Without a context, app_version and app_id are left out entirely, whereas searchPoi sends
        // empty strings for them.
        if (context != null) {
            params.put("app_version", getAppVersion(context));
            params.put("app_id", context.getApplicationInfo().processName);
        }
        params.put("platform", "2");
        params.put("map_type", "dmap");
        params.put("coordinate_type", "gcj02");
        params.put("requester_type", "2");
        params.put("lang", "zh-CN");
        // The same location fills both the user position and the selected point; the remaining
        // user-location fields below are sent as the literal text "null".
        params.put("user_loc_lat", location.latitude);
        params.put("user_loc_lng", location.longitude);
        params.put("select_lat", location.latitude);
        params.put("select_lng", location.longitude);
        params.put("openid", "null");
        params.put("user_loc_accuracy", "null");
        params.put("user_loc_provider", "null");
        params.put("networky_type", "null");
        params.put("channel", "null");
        params.put("caller_id", "map_default");
        ReverseGeoRpc poiRpc = getRpcService(ReverseGeoRpc.class, "https://map-poi.api.example");
        poiRpc.reverseGeo(params, callback);
        // The event is logged as soon as reverseGeo returns, regardless of how the response turns
        // out.
        OmegaSDK.trackEvent("send_checkcarpoolorderstatus_request", "", null);
    }

    @Override
    public void searchPoi(Context context, SugDriverInfo driverInfo, String query, int currentCityId, SugCallback<QueryAddress> callback) {
        // No argument is checked here, so a null query or driverInfo still produces a request map.
        HashMap<String, Object> params = new HashMap<>();
        params.put("api_version", "1.0.1");
        params.put("product_id", 260);
        params.put("acc_key", "YOUR_ACC_KEY");
        // With a null context, getAppVersion and the ternary below give empty strings rather than
        // omitting the keys.
        params.put("app_version", getAppVersion(context));
        params.put("platform", "2");
        params.put("app_id", context != null ? context.getApplicationInfo().processName : "");
        params.put("map_type", "dmap");
        params.put("coordinate_type", "gcj02");
        params.put("requester_type", "2");
        // The selected point comes from the last known location fix; if none is available,
        // select_lat and select_lng are left out.
        DIDILocation lastLocation = LocationHelper.getLastLocation(context);
        if (lastLocation != null) {
            params.put("select_lat", lastLocation.getLatitude());
            params.put("select_lng", lastLocation.getLongitude());
        }
        if (driverInfo != null) {
            params.put("token", driverInfo.token);
            String phone = "" + driverInfo.driverId;
            if (!TextUtils.isEmpty((phone))) {
                params.put("user_id", phone);
            }
        }
        params.put("lang", "zh-CN");
        params.put("caller_id", "didi_driver");
        params.put("passenger_type", "null");
        // The caller's city id is sent under the key urbo.
        params.put("urbo", currentCityId);
        params.put("query", query);
        // assist and is_test are added with null values; whether they appear in the body depends
        // on the Gson serializer.
        params.put("assist", null);
        params.put("mansearch", 0);
        params.put("is_test", null);
        params.put("place_type", 1);
        params.put("order_type", 0);
        // ChannelConfig returns a fixed value, so every search carries the same channel.
        params.put("channel", ChannelConfig.getChannel());
        PoiRpc poiRpc = getRpcService(PoiRpc.class, "https://map-poi.api.example");
        poiRpc.searchText(params, callback);
    }

    /**
     * Returns the installed package's versionName, or an empty string when the context is null or
     * the package lookup fails.
     */
    private static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
