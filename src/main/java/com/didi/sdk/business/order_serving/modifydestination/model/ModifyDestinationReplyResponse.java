/*
 * Gson shape of the server reply to a driver's answer about a destination change, carrying the
 * base response fields plus a data block. The data block holds the update status, popup texts,
 * show time and the new destination, and ModifyDestinationResultModel.fromReplyResponse copies it
 * into a result model.
 */
package com.didi.sdk.business.order_serving.modifydestination.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 修改目的地 - 司机响应结果
 */
public class ModifyDestinationReplyResponse extends BaseNetResponse implements Serializable {
    @SerializedName("data")
    public UpdateDestinationReplyData data;

    /**
     * Fields without a matching key keep Java defaults. A missing update_status reads as 0, which
     * makes fromReplyResponse set isAccept false, and a missing show_time of 0 is later replaced
     * by the result model's default.
     */
    public static class UpdateDestinationReplyData implements Serializable {
        /**
         * 1：更新
         */
        @SerializedName("update_status")
        public int update_status;
        /**
         * 修改目的地toast
         */
        @SerializedName("toast")
        public String toast;
        /**
         * tts
         */
        @SerializedName("tts")
        public String tts;
        /**
         * 弹窗的title
         */
        @SerializedName("title")
        public String title;
        /**
         * 弹窗的文案
         */
        @SerializedName("content")
        public String content;
        /**
         * 弹窗时间
         */
        @SerializedName("show_time")
        public int show_time;
        /**
         * 订单号
         */
        @SerializedName("oid")
        public String oid;
        /**
         * 目的地纬度
         */
        @SerializedName("to_lat")
        public double to_lat;
        /**
         * 目的地经度
         */
        @SerializedName("to_lng")
        public double to_lng;
        /**
         * 目的地名称
         */
        @SerializedName("to_name")
        public String to_name;
        /**
         * 目的地地址
         */
        @SerializedName("to_address")
        public String to_address;

    }
}
