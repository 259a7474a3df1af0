/*
 * Copies the same eight place fields between the search model and the saved common-place model, in
 * both directions.
 */
package com.sdk.address.util;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommonPoi;

/** Between a searched place and a saved common place (home, company). */
public final class RpcPoiConverter {

    private RpcPoiConverter() {
    }

    public static RpcCommonPoi toCommonPoi(RpcPoi poi) {
        RpcCommonPoi common = new RpcCommonPoi();
        // A null place, or one without base info, yields an empty common place rather than null.
        if (poi != null && poi.base_info != null) {
            RpcPoiBaseInfo info = poi.base_info;
            common.poi_id = info.poi_id;
            common.displayname = info.displayname;
            common.address = info.address;
            common.lat = info.lat;
            common.lng = info.lng;
            common.city_id = info.city_id;
            common.city_name = info.city_name;
            common.coordinate_type = info.coordinate_type;
        }
        return common;
    }

    /**
     * common must not be null, since its fields are read directly; the result wraps a new base
     * info.
     */
    public static RpcPoi toRpcPoi(RpcCommonPoi common) {
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.poi_id = common.poi_id;
        info.displayname = common.displayname;
        info.address = common.address;
        info.lat = common.lat;
        info.lng = common.lng;
        info.city_id = common.city_id;
        info.city_name = common.city_name;
        info.coordinate_type = common.coordinate_type;
        return new RpcPoi(info);
    }
}
