/*
 * Gson-mapped network response that adds one field, an order id read from the "oid" key.
 */
package com.didi.sdk.business.orderselector.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayPushMsg extends BaseNetResponse implements Serializable {
    @SerializedName("oid")
    public String oid;
}
