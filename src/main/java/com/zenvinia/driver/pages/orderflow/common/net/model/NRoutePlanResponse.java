/*
 * Gson model for a route plan response parsed from "route_list" into a list of NRoutePlanData.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NRoutePlanResponse extends BaseNetResponse implements Serializable {

    private static final long serialVersionUID = 715179L;

    /**
     * Starts as an empty list, so callers get a non-null list when the key is absent.
     */
    @SerializedName("route_list")
    public List<NRoutePlanData> mRouteList = new ArrayList<NRoutePlanData>();
}
