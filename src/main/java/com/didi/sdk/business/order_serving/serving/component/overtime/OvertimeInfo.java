/*
 * Gson model for a response carrying two bars under data. bar_info holds a status, images, text
 * and price, and award_bar_info holds a description, a tag image and gradient colours. It extends
 * BaseNetResponse, and the nested classes are Serializable so the parsed data can go through Java
 * serialization.
 */
package com.didi.sdk.business.order_serving.serving.component.overtime;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OvertimeInfo extends BaseNetResponse {
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable{

        @SerializedName("bar_info")
        public BarInfo barInfo;
        @SerializedName("award_bar_info")
        public AwardBarInfo awardBarInfo;

        public static class AwardBarInfo implements Serializable{

            /**
             * Integer fields stay 0 when Gson finds no matching key, so an absent next_interval
             * reads as 0.
             */
            @SerializedName("next_interval")
            public int nextInterval;
            @SerializedName("desc")
            public String desc;
            @SerializedName("tag_url")
            public String tagUrl;
            /**
             * Start and end colours of the award bar's background, kept as the strings received.
             */
            @SerializedName("background_color_from")
            public String backgroundColorFrom;
            @SerializedName("background_color_to")
            public String backgroundColorTo;
            @SerializedName("highlight_font_color")
            public String highlightFontColor;
        }

        public static class BarInfo implements Serializable{
            @SerializedName("bar_status")
            public int barStatus;
            /**
             * The JSON key bar_bg_img fills this field, despite the field's name.
             */
            @SerializedName("bar_bg_img")
            public String animCoinImgUrl;
            @SerializedName("bar_head_img")
            public String headIconImgUrl;
            @SerializedName("next_interval")
            public int nextInterval;
            @SerializedName("bar_text")
            public String barText;
            @SerializedName("bar_price_text")
            public String barPriceText;
            @SerializedName("bar_price_unit")
            public String barPriceUnit;
        }
    }
}
