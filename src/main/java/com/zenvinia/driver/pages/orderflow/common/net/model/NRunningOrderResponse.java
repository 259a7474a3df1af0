/*
 * Gson model for running orders that holds a single running trip and a combined-trip list; each
 * stays null when its key is missing.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NRunningOrderResponse extends BaseNetResponse {
    /**
     * 单个行程
     */
    @SerializedName("running")
    public RunningOrderInfo mRunning;

    /**
     * 组合行程订单列表
     */
    @SerializedName("combine")
    public List<RunningOrderInfo> mCombineList;
}
