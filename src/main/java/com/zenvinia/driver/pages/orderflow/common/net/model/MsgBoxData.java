/*
 * Gson model for a message-box response. The data object holds the message's order id, scene,
 * status, bubble text, icon and jump link, speech text with its priority, audio link and a
 * statistics block. Every nested class is Serializable, so the parsed payload can be stored in an
 * Intent or Bundle.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MsgBoxData extends BaseNetResponse {
    /**
     * Stays null when the JSON has no data key.
     */
    @SerializedName("data")
    public GetMsgBox data;

    public static class GetMsgBox implements Serializable {
        @SerializedName("scene_id")
        public int scene_id;

        @SerializedName("oid")
        public String oid;

        @SerializedName("status")
        public int status;

        @SerializedName("broadcast_type")
        public int broadcast_type;

        @SerializedName("bubble_msg")
        public String bubble_msg;

        @SerializedName("type")
        public int type;

        // 背景框icon
        @SerializedName("icon_url")
        public String icon_url;

        // 背景跳转
        @SerializedName("url")
        public String url;

        @SerializedName("tts")
        public String tts;
        /**
         * Stays 0, the int default, when the key is missing.
         */
        @SerializedName("tts_priority")
        public int tts_priority;

        @SerializedName("text")
        public String text;

        /**
         * Unlike the other keys, this one is camelCase in the JSON.
         */
        @SerializedName("voiceUrl")
        public String voiceUrl;

        // 消息数据统计相关
        @SerializedName("statistics_content")
        public Statistics statistics_content;

        /**
         * Both statistics values are kept as raw strings and are not parsed further here.
         */
        public static class Statistics implements Serializable {
            @SerializedName("statis_params")
            public String statis_params;

            @SerializedName("msg_event_id")
            public String msg_event_id;
        }
    }
}
