/*
 * Gson response with a default seat count and a list of configured pool seat values, both read as
 * strings.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NSeatIndexResponse extends BaseNetResponse {

    @SerializedName("default_count")
    public String default_count;
    @SerializedName("config_pool_seat")
    public List<String> config_pool_seat;
}
