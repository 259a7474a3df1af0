/*
 * Assembles the hot-map POST request and sends it through NetClient. It keeps the handle of the
 * last request sent, so each new requestHotMap first cancels the previous one. Caller-supplied
 * filters and zoom are combined with the current location, the user ticket and the app version.
 */
package com.didi.sdk.foundation.map.hotmap.presenter;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.LocationService;
import com.didi.sdk.business.api.LocationServiceProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;

/**
 * HotMapRequester: 热力图接口组装并请求发送类
 */
public class HotMapRequester {

    /**
     * Handle returned by NetClient.send. It is never cleared, so cancellation always targets the
     * most recently sent request, whether or not that request has finished.
     */
    private Object pendingRequest;

    public <T> void requestHotMap(Context ctx, String labels, int needLabel, int businessId, int carLevel,
                                  int distance, double zoomLevel, int source, LatLng dispCenter, NetCallback<T> callback) {
        cancelPending();
        // Requests from this entry point always use req_type 0.
        sendRequest(ctx, labels, needLabel, 0, businessId, carLevel, distance, zoomLevel, source, dispCenter, callback);
    }

    private <T> void sendRequest(Context ctx, String labels, int needLabel, int reqType,
                                        int businessId, int carLevel, int distance, double zoomLevel, int reqSource,
                                        LatLng dispCenter, NetCallback<T> callback) {
        // A missing location sends 0.0 for lat and lng; a null dispCenter does the same for the
        // disp_center fields.
        LocationServiceProvider.LatLng2 loc = LocationServiceProvider.getInstance().getCoordinate();
        // Coordinates are declared as GCJ02 and sent with the caller's filters; three tuning
        // parameters are sent as empty strings.
        NetRequest request = new NetRequest.NetRequestBuilder()
                .setApi("dHeatMap")
                .setUrl(ServiceUrlProvider.getInstance().getHotMapUrl())
                .setPost(true)
                .addParam("xtype", 1)
                .addParam("ticket", UserInfoProvider.getInstance().getTicket())
                .addParam("lat", loc != null ? loc.lat : 0.0D)
                .addParam("lng", loc != null ? loc.lng : 0.0D)
                .addParam("maptype", "GCJ02")
                .addParam("distance", distance)
                .addParam("zoom", zoomLevel)
                .addParam("disp_center_lng", dispCenter != null ? dispCenter.longitude : 0.0D)
                .addParam("disp_center_lat", dispCenter != null ? dispCenter.latitude : 0.0D)
                .addParam("req_source_type", reqSource)
                .addParam("bu_source", 0)
                .addParam("appversion", AppInfoService.getInstance().getAppVersion())
                .addParam("datatype", 2)
                .addParam("req_type", reqType)
                .addParam("business_id", businessId)
                .addParam("car_level", carLevel)
                .addParam("max_ret_num", "")
                .addParam("cluster_accuracy", "")
                .addParam("rec_radius", "")
                .addParam("label_list", labels)
                .addParam("is_req_lable", needLabel)
                .build();
        pendingRequest = NetClient.getInstance().send(request, callback);
    }

    /**
     * A no-op before the first send; after that it cancels the stored handle through NetClient.
     */
    private void cancelPending() {
        if (pendingRequest != null) {
            NetClient.getInstance().cancel(pendingRequest);
        }
    }
}
