/*
 * Lists carpool order states from the "order_info" array. The list starts empty, so it is non-null
 * when the key is absent.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NCarPoolOrderStateResponse extends BaseNetResponse {

    @SerializedName("order_info")
    public List<CarPoolOrderInfo> list = new ArrayList<CarPoolOrderInfo>();
}
