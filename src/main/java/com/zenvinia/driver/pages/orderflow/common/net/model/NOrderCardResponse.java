/*
 * Gson model for an order card, where data carries a BroadOrder payload, its cap info and an extra
 * block with the display time.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.broadorder.model.BroadOrder;

import java.io.Serializable;

public class NOrderCardResponse extends BaseNetResponse implements Serializable {
    @SerializedName("data")
    public Data data;


    /**
     * Each member stays null when its key is absent.
     */
    public static class Data implements Serializable {
        @SerializedName("pull_data")
        public BroadOrder pull_data;

        @SerializedName("extra")
        public Extra extra;

        @SerializedName("cap_info")
        public BroadOrder.CapInfo capInfo;
    }

    /**
     * Extra is declared beside Data rather than inside it; display_time is 0 when missing.
     */
    public static class Extra implements Serializable {
        @SerializedName("display_time")
        public int display_time;
    }
}
