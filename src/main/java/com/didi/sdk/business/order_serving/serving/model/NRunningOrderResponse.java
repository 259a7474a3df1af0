/*
 * Gson-mapped network response with a list of play-text entries under "combine" and a single entry
 * under "running".
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NRunningOrderResponse extends BaseNetResponse {
    @SerializedName("combine")
    public List<PlayTextInfo> mCombineList;

    @SerializedName("running")
    public PlayTextInfo mRunning;


}
