/*
 * Gson model of a response whose data block holds a pulled BroadOrder (pull_data), its award
 * CapInfo (award_info) and an extra block with an integer display_time; every class is
 * Serializable.
 */
package com.didi.sdk.business.broadorder.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NOrderCardResponse extends BaseNetResponse implements Serializable {
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        @SerializedName("pull_data")
        public BroadOrder pull_data;
        @SerializedName("award_info")
        public BroadOrder.CapInfo capInfo;
        @SerializedName("extra")
        public Extra extra;
    }

    public static class Extra implements Serializable {
        @SerializedName("display_time")
        public int display_time;
    }
}
