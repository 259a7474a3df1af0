/*
 * Carries an order check result: the order's status code and an int legality flag, both 0 when
 * their keys are missing.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

public class NCheckOrderResponse extends BaseNetResponse {

    @SerializedName("order_status")
    public int order_status;

    @SerializedName("is_legal")
    public int is_legal;
}
