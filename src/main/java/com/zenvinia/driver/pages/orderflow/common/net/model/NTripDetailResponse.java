/*
 * Gson model wrapping a TripDetail under the data key; it is null when that key is absent.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.pages.orderflow.tripend.pojo.TripDetail;

public class NTripDetailResponse extends BaseNetResponse {

    @SerializedName("data")
    public TripDetail data;
}
