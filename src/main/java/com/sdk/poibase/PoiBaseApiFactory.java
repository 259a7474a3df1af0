/*
 * Creates the POI API backed by the map sug service. Reverse geocoding calls the service and
 * converts its reply, while recording a picked place stores it locally through PoiDataManager.
 * Each API created initialises PoiDataManager with the application context. Results reach the
 * caller's ResultCallback, and reverseGeo failures always arrive as IOException.
 */
package com.sdk.poibase;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didi.map.sug.business.data.POI;
import com.didi.map.sug.business.data.ReverseAddress;
import com.didi.map.sug.business.service.SugServiceImpl;
import com.didi.map.sug.net.SugCallback;
import com.sdk.poibase.data.PoiDataManager;
import com.sdk.poibase.model.ResultCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import java.io.IOException;
import java.util.ArrayList;

/** Gives the POI API: requests go through the map place service (/mapapi). */
public final class PoiBaseApiFactory {
    private PoiBaseApiFactory() {
    }

    public static PoiBaseApi getPoiApi(Context context) {
        return new DidiPoiApi(context, false);
    }

    /** @param global the international service; the same place service answers here */
    public static PoiBaseApi getPoiApi(Context context, boolean global) {
        return new DidiPoiApi(context, global);
    }

    static final class DidiPoiApi implements PoiBaseApi {
        private final Context context;

        DidiPoiApi(Context context, boolean global) {
            // The application context is kept, so the API does not hold on to an activity that is
            // passed in.
            this.context = context.getApplicationContext();
            PoiDataManager.getInstance().init(this.context);
        }

        @Override
        public void reverseGeo(ReverseGeoParam param, final ResultCallback<ReverseGeoResult> callback) {
            new SugServiceImpl(context).reverseGeocode(context, null, new LatLng(param.select_lat, param.select_lng),
                    new SugCallback<ReverseAddress>() {
                        @Override
                        public void handleSuccess(ReverseAddress data) {
                            // A null reply is turned into a failure, so onSuccess always gets a
                            // result.
                            if (data == null) {
                                callback.onFail(new IOException("empty reply"));
                                return;
                            }
                            ReverseGeoResult result = new ReverseGeoResult();
                            result.errno = data.errno;
                            result.errmsg = data.errmsg;
                            // The place list is never null; a reply without places gives an empty
                            // list.
                            result.rego_result = new ArrayList<>();
                            if (data.result != null) {
                                for (POI poi : data.result) {
                                    result.rego_result.add(new RpcPoi(toBaseInfo(poi, data)));
                                }
                            }
                            callback.onSuccess(result);
                        }

                        @Override
                        public void handleFailure(Throwable e) {
                            // Other throwables are wrapped, keeping the cause.
                            callback.onFail(e instanceof IOException ? (IOException) e : new IOException(e));
                        }
                    });
        }

        @Override
        public void recordClickPoi(AddressParam param, RpcPoiBaseInfo poi, ResultCallback<String> callback) {
            // The picked place is kept as a recommended one of the user.
            if (param != null && poi != null) {
                // Saved with the page's address type and the user id, which is null when no user
                // info callback is set.
                PoiDataManager.getInstance().saveRecPoi(new RpcPoi(poi), param.addressType,
                        param.getUserInfoCallback == null ? null : param.getUserInfoCallback.getUid());
            }
            if (callback != null) {
                // Success is reported with the place id, or null when there is no place, whether
                // or not anything was saved.
                callback.onSuccess(poi == null ? null : poi.poi_id);
            }
        }

        static RpcPoiBaseInfo toBaseInfo(POI poi, ReverseAddress data) {
            RpcPoiBaseInfo info = new RpcPoiBaseInfo();
            info.poi_id = poi.poiId;
            info.displayname = poi.displayName;
            // An empty or null address falls back to the display name.
            info.address = poi.address == null || poi.address.isEmpty() ? poi.displayName : poi.address;
            info.lat = poi.latitude;
            info.lng = poi.longitude;
            // A city id of 0 falls back to the reply's own city, as does a null city name on the
            // next line: a POI with cityId 0 in a reply for city 1 gets 1.
            info.city_id = poi.cityId != 0 ? poi.cityId : data.cityId;
            info.city_name = poi.cityName != null ? poi.cityName : data.cityName;
            return info;
        }
    }
}
