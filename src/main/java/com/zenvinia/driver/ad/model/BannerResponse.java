/*
 * Gson model for a single activity banner. The data object maps to one BannerItem, which carries
 * the image, title, content, target link, an optional H5 popup address with its display ratio, and
 * a free-form logging map.
 */
package com.zenvinia.driver.ad.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * 活动响应
 */
public class BannerResponse extends BaseNetResponse {
    @SerializedName("data")
    public BannerItem mData;

    public static class BannerItem {
        @SerializedName("activity_id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("type")
        public String type;
        @SerializedName("image")
        public String pic_url;
        @SerializedName("content")
        public String content;
        @SerializedName("link")
        public String to_page_link;
        @SerializedName("popup_h5")
        public String displayH5Url;
        /**
         * This is a primitive float, so it reads 0 when the key is absent. A missing ratio cannot
         * be told apart from an explicit zero.
         */
        @SerializedName("h5_display_ratio")
        public float h5DisplayRatio;
        /**
         * Because the value type is Object, Gson fills nested JSON objects as maps and JSON
         * numbers as Double.
         */
        @SerializedName("log_data")
        public HashMap<String, Object> logData;
    }

}
