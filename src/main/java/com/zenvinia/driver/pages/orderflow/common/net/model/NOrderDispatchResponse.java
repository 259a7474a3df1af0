/*
 * Gson model for a dispatch attempt with two int flags. Both default to 0, so a response without
 * them reads as clickable and as a resend success under the field comments.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

public class NOrderDispatchResponse extends BaseNetResponse {
    /**
     * forbidden，0-可点击 1-弹权限对话框
     */
    @SerializedName("forbidden")
    public int forbidden;

    /**
     * resend_result， 0-成功 1-失败
     */
    @SerializedName("resend_result")
    public int resendResult;
}
