/*
 * A Gson-mapped network response for the overtime bar. Its status, text, price text and unit, and
 * its head icon and background image URLs are read by PassengerInfoView.updateOvertime, where
 * status 1 is shown as processing and status 2 as finished.
 */
package com.zenvinia.driver.pages.tripin.component.overtime;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OvertimeInfo extends BaseNetResponse {
    public static class Data implements Serializable {
        public static class BarInfo implements Serializable {
            @SerializedName("bar_status")
            public int barStatus;

            @SerializedName("bar_text")
            public String barText;

            @SerializedName("bar_bg_img")
            public String animCoinImgUrl;

            @SerializedName("bar_price_text")
            public String barPriceText;

            @SerializedName("bar_price_unit")
            public String barPriceUnit;

            @SerializedName("next_interval")
            public int nextInterval;

            @SerializedName("bar_head_img")
            public String headIconImgUrl;
        }

        @SerializedName("bar_info")
        public BarInfo barInfo;
    }

    @SerializedName("data")
    public Data data;
}
