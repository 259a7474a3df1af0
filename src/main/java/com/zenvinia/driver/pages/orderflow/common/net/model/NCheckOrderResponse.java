/*
 * Gson model for the order legality check that adds only is_legal to the base response; a missing
 * key leaves it at 0, the case its comment calls unexpected.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

public class NCheckOrderResponse extends BaseNetResponse {
    /**
     * 1-订单司机和登录司机为同一个人，0-预期外情况
     */
    @SerializedName("is_legal")
    public int is_legal;
}
