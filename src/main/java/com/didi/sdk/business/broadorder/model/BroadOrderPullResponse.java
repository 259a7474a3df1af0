package com.didi.sdk.business.broadorder.model;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of dPullOrder. errno 0 carries the full order; 22700 asks to keep polling the strive
 * status; 22900 and 22901 end the shift (end_off_scene), 22901 with an intercept dialog.
 */
public class BroadOrderPullResponse extends BaseNetResponse {

    @SerializedName("data")
    public BroadOrder mBroadOrder;

    @SerializedName("end_off_scene")
    public int mEndOffScene;

    @SerializedName("intercept_page_info")
    public DialogServiceProvider.DialogInfo mInterceptPageInfo;
}
