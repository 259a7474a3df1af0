package com.sdk.poibase;

import com.sdk.poibase.model.ResultCallback;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

/** The POI server's operations the pages use. */
public interface PoiBaseApi {
    /** The places at the param's selected point, nearest first. */
    void reverseGeo(ReverseGeoParam param, ResultCallback<ReverseGeoResult> callback);

    /** Notes a place the user picked, so it is offered again (kept across runs); callback may be null. */
    void recordClickPoi(AddressParam param, RpcPoiBaseInfo poi, ResultCallback<String> callback);
}
