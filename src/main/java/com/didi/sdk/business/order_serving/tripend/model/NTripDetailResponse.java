/*
 * Gson response wrapper whose data key is parsed into a TripEndDetail; a response without that key
 * leaves data null.
 */
package com.didi.sdk.business.order_serving.tripend.model;

import com.didi.sdk.business.order_serving.tripend.pojo.TripEndDetail;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

public class NTripDetailResponse extends BaseNetResponse{

    @SerializedName("data")
    public TripEndDetail data;

}
