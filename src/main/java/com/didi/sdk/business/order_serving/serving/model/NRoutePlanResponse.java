/*
 * Lists route stops from "route_list". The list starts empty, so it is non-null when the key is
 * missing.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NRoutePlanResponse extends BaseNetResponse implements Serializable {

    /**
     * Keep this id fixed so previously serialized replies stay readable.
     */
    private static final long serialVersionUID = 715179L;

    @SerializedName("route_list")
    public List<NRoutePlanData> mRouteList = new ArrayList<NRoutePlanData>();

}
