/*
 * Carries a message-bubble reply. Gson fills the "data" object with the bubble's text, voice,
 * link, priority and statistics fields, and callers reach them all through the single data field.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MsgBoxData extends BaseNetResponse {


    @SerializedName("data")
    public GetMsgBox data;

    public static class GetMsgBox implements Serializable {
        @SerializedName("oid")
        public String oid;

        /**
         * Being an int, a missing "status" key leaves 0, which reads the same as an explicit 0.
         */
        @SerializedName("status")
        public int status; // 0取消气泡，1正常气泡

        @SerializedName("text")
        public String text; // 气泡文案

        /**
         * Bubble text can arrive under either "text" or "bubble_msg". Each key fills its own
         * field, and nothing here merges them.
         */
        @SerializedName("bubble_msg")
        public String bubble_msg; //气泡文案

        @SerializedName("tts")
        public String tts; // 播报语音

        @SerializedName("url")
        public String url; // 点击气泡跳转URL

        @SerializedName("icon_url")
        public String icon_url; // 图标URL

        @SerializedName("tts_priority")
        public int tts_priority; // 优先级

        @SerializedName("scene_id")
        public int scene_id; // 气泡场景ID

        @SerializedName("voiceUrl")
        public String voiceUrl; // 语音URL适配

        @SerializedName("broadcast_type")
        public int broadcast_type; // 播报类型 （-1无操作，0有操作）

        @SerializedName("type")
        public int type;  //气泡优先级

        /**
         * Null when the reply has no statistics object.
         */
        @SerializedName("statistics_content")
        public Statistics statistics_content;

        public static class Statistics implements Serializable {
            @SerializedName("msg_event_id")
            public String msg_event_id; //气泡事件id
            @SerializedName("statis_params")
            public String statis_params; //气泡事件参数

        }
    }

}
