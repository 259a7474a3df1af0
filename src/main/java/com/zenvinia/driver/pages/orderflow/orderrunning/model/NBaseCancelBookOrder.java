/*
 * Gson wrapper whose data object is an NCancelBookOrder.
 */
package com.zenvinia.driver.pages.orderflow.orderrunning.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NBaseCancelBookOrder extends BaseNetResponse implements Serializable {

    @SerializedName("data")
    public NCancelBookOrder data;
}
