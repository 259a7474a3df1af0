/*
 * Gson model for an intercept push, holding the numeric type and the hook_info object mapped to
 * dialog information, alongside the inherited response fields.
 */
package com.didi.sdk.business.order_serving.interceptpush.model;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InterceptPushMsg extends BaseNetResponse implements Serializable {
    @SerializedName("type")
    public int type;

    @SerializedName("hook_info")
    public DialogServiceProvider.DialogInfo interceptPageInfo;
}
