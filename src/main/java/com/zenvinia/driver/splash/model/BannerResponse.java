/*
 * Gson model for a single home-popup banner, where the data field holds one BannerItem. BannerItem
 * is the same type that AdResponse.Data lists under its popup key. Each item carries display
 * texts, an image, a target link, an optional web page shown in a dialog with its aspect ratio,
 * and lists of tracking URLs for impression, close and click events.
 */
package com.zenvinia.driver.splash.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerResponse extends BaseNetResponse {

    public static class BannerItem {
        @SerializedName("activity_id")
        public String id;
        @SerializedName("type")
        public String type;
        @SerializedName("image")
        public String pic_url;
        //跳转页面路径
        @SerializedName("link")
        public String to_page_link;

        @SerializedName("content")
        public String content;

        @SerializedName("title")
        public String title;

        @SerializedName("imp_tracks")
        public ArrayList<String> impTracks;//展示监测点

        @SerializedName("close_tracks")
        public ArrayList<String> closeTracks;//关闭监测点

        @SerializedName("click_tracks")
        public ArrayList<String> clickTracks;//点击监测点

        @SerializedName("popup_h5")
        public String displayH5Url;//弹框中h5页面地址

        /**
         * This is a primitive float, so a missing value parses as 0 rather than null.
         */
        @SerializedName("h5_display_ratio")
        public float h5DisplayRatio;//h5页面的长宽比例

        @SerializedName("log_data")
        public HashMap<String, Object> logData;

    }

    /**
     * Unlike AdResponse, this reply holds one item, not a list.
     */
    @SerializedName("data")
    public BannerItem mData;
}
