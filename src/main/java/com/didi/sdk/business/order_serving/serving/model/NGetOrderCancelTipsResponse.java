/*
 * Wraps the cancel-tips reply, whose "data" object holds a single dialog description under
 * "hook_info".
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

public class NGetOrderCancelTipsResponse extends BaseNetResponse {

    /**
     * Null when "data" is absent, so check it before reading hookInfo.
     */
    @SerializedName("data")
    public CancelTipsData data;

    public static final class CancelTipsData {

        @SerializedName("hook_info")
        public DialogServiceProvider.DialogInfo hookInfo;
    }
}
