/*
 * Serves as the base for order replies, adding a "status" code on top of BaseNetResponse.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

public class NOrderBaseResponse extends BaseNetResponse {

    /**
     * The -1 default marks a missing key, telling it apart from a real 0.
     */
    @SerializedName("status")
    public int mStatus = -1;

    public NOrderBaseResponse() {
        super();
    }

}
