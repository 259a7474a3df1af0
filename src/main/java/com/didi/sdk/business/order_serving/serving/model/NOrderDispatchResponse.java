/*
 * Reports a dispatch reply as two ints, a forbidden flag and the resend result, each 0 when
 * absent.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

public class NOrderDispatchResponse extends BaseNetResponse {
    @SerializedName("forbidden")
    public int forbidden;

    @SerializedName("resend_result")
    public int resendResult;
}
