package com.sdk.poibase.model;

import java.io.Serializable;

/** A place as the POI server returns it. */
public class RpcPoi implements Serializable {
    public RpcPoiBaseInfo base_info;
    public RpcPoiExtendInfo extend_info;

    public RpcPoi() {
    }

    public RpcPoi(RpcPoiBaseInfo baseInfo) {
        this.base_info = baseInfo;
    }

    /** Whether the place has its base info (a position). */
    public boolean isBaseInforNotEmpty() {
        return base_info != null;
    }

    /** Base info with an id and a position. */
    public boolean isBaseInfoValid() {
        return base_info != null && base_info.poi_id != null && !base_info.poi_id.isEmpty()
                && !(base_info.lat == 0 && base_info.lng == 0);
    }

    @Override
    public String toString() {
        return "RpcPoi{" + base_info + "}";
    }
}
