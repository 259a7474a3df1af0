/*
 * Gson-mapped network response that carries a list of order info objects under the "order_list"
 * key. The list starts empty, so an object built by its constructor holds an empty list rather
 * than null.
 */
package com.zenvinia.driver.orderserving.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NGetBookingOrderResponse extends BaseNetResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("order_list")
    public List<NOrderInfo> orderList = new ArrayList<>();
}
