/*
 * Gson model for seat settings: a default count string and a list of configured pool-seat strings.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NSeatIndexResponse extends BaseNetResponse {

    @SerializedName("default_count")
    public String default_count;

    @SerializedName("config_pool_seat")
    public List<String> config_pool_seat;
}
