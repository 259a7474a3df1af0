/*
 * Plain holder for a driver-side cancel result; handleDriverCancel turns it into a
 * DriverCancelOrderMsg. The two response constructors set result to -1 and leave state and
 * isForbidden at their defaults.
 */
package com.didi.sdk.business.order_serving.cancel.model;

import com.didi.sdk.business.order_serving.serving.model.NOrderCancelResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderDispatchResponse;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

public class DriverCancelModel {
    public String oid;
    public String travelId;
    public boolean isSuccess;
    public String state;
    public int result;
    public boolean isForbidden;
    public int endOffScene;

    public DriverCancelModel() {

    }

    public DriverCancelModel(NOrderDispatchResponse response, String oid, String travelId) {
        this.result = -1;
        this.oid = oid;
        this.travelId = travelId;
        // Success means only a resendResult of exactly 1. endOffScene stays 0.
        this.isSuccess = response.resendResult == 1;
    }

    /**
     * response must be non-null. This path always counts as a success and fixes endOffScene at 22,
     * whatever the response contains.
     */
    public DriverCancelModel(NOrderCancelResponse response, String oid) {
        this.travelId = response.travel_id;
        this.result = -1;
        this.oid = oid;
        endOffScene = 22;
        isSuccess = true;
    }

    /**
     * handleDriverCancel uses this check to drop models without an order id.
     */
    public boolean hasOid() {
        return !SpannableUtilsKt.isBlankText(oid);
    }

    @Override
    public String toString() {
        return "DriverCancelModel{" +
                "travelId='" + travelId + '\'' +
                ", oid='" + oid + '\'' +
                ", isSuccess=" + isSuccess +
                ", state='" + state + '\'' +
                ", result=" + result +
                ", isForbidden=" + isForbidden +
                ", endOffScene=" + endOffScene +
                '}';
    }
}
