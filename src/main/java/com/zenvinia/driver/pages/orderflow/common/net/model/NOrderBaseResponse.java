/*
 * Shared base for order-step responses that adds a status read from the status key; the -1 default
 * remains when the key is absent.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

public class NOrderBaseResponse extends BaseNetResponse {

    /**
     * 状态，默认为-1
     */
    @SerializedName("status")
    public int mStatus = -1;
}
