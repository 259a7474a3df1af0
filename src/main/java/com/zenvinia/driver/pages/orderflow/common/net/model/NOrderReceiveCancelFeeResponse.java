/*
 * Gson model for a cancel-fee response whose data wraps the trip-end CancelInfo.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.pages.orderflow.tripend.pojo.TripEndOrderDetail;

import java.io.Serializable;

public class NOrderReceiveCancelFeeResponse extends BaseNetResponse implements Serializable {
    @Expose public String oid;
    @SerializedName("data")
    public CancelFeeData data;

    public class CancelFeeData implements Serializable {

        @SerializedName("cancel_info")
        public TripEndOrderDetail.CancelInfo cancelInfo;
    }
}
