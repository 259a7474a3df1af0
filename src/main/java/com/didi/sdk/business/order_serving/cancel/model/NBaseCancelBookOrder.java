/*
 * Gson response envelope that adds the booking-cancel payload, read from the JSON key data, to
 * BaseNetResponse's fields.
 */
package com.didi.sdk.business.order_serving.cancel.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NBaseCancelBookOrder extends BaseNetResponse implements Serializable {
    @SerializedName("data")
    public NCancelBookOrder data;
}
