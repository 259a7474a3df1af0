/*
 * Gson model for carpool order states parsed from "order_info". The list starts empty, so it is
 * not null when the key is absent.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NCarPoolOrderStateResponse extends BaseNetResponse {
    @SerializedName("order_info")
    public List<CarPoolOrderInfo> list = new ArrayList<CarPoolOrderInfo>();
}
