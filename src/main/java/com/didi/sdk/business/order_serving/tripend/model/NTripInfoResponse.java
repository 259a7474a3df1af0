/*
 * Gson model for a trip-info response: a list of travels, each with a title, a style, one offline
 * operation and a list of orders, plus a separate block of other operations. Each order carries
 * its detail, its passenger and its contact-button controls. One Operation type serves the
 * travels, the orders and the other block. Operation.hasAlert holds the only logic: it decides
 * from presence and type whether an operation carries an alert.
 */
package com.didi.sdk.business.order_serving.tripend.model;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.IMServiceProvider;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NTripInfoResponse extends BaseNetResponse implements Serializable {

    /**
     * The travel key maps to travel_list; Gson leaves it null when the response omits the key.
     */
    @SerializedName("travel")
    public List<TravelDetail> travel_list;

    @SerializedName("other")
    public OtherInfo other;

    public static class OtherInfo implements Serializable {
        @SerializedName("title")
        public String title;

        @SerializedName("operations")
        public List<Operation> operations;
    }

    public static class TravelDetail implements Serializable {

        @SerializedName("travel_id")
        public String travel_id;
        @SerializedName("title")
        public String title;

        @SerializedName("title_style")
        public int title_style;

        /**
         * A single operation, not a list, using the same Operation type as the order and other
         * blocks.
         */
        @SerializedName("set_offline")
        public Operation set_offline;

        @SerializedName("order_list")
        public ArrayList<OrderInfo> order_list;

    }

    public static class OrderInfo implements Serializable {
        @SerializedName("in_service")
        public boolean in_service;

        @Deprecated
        @SerializedName("show_phone")
        public boolean show_phone;

        @Deprecated
        @SerializedName("show_im")
        public boolean show_im;

        @SerializedName("order_detail")
        public OrderDetail order_detail;

        @SerializedName("passenger")
        public PassengerInfo passenger;

        @SerializedName("operations")
        public List<Operation> operations;

        @SerializedName("phone_control")
        public IMServiceProvider.ContactBtnControlInfo phoneControlInfo;

        @SerializedName("im_control")
        public IMServiceProvider.ContactBtnControlInfo imControlInfo ;

        @SerializedName("im_key")
        public String imSecretKey;
    }

    public static class OrderDetail implements Serializable {
        @SerializedName("oid")
        public String oid;

        @SerializedName("status_title")
        public String statusTitle;

        @SerializedName("driver_display_price")
        public String displayPrice;

        @SerializedName("from")
        public String from;

        @SerializedName("to")
        public String to;

        @SerializedName("sid")
        public int sid;

        /**
         * area is a String here, while the pojo OrderDetail parses area as an int, so the two
         * order models cannot be swapped.
         */
        @SerializedName("area")
        public String area;

        @SerializedName("status")
        public int status;

        /**
         * The field is spelled bussines_id while the JSON key is business_id, so a search for
         * businessId will not find it.
         */
        @SerializedName("business_id")
        public int bussines_id;

        @SerializedName("strive_car_level")
        public String strive_car_level;

        /**
         * The display text from passenger_count_desc lands in passenger_count, while the numeric
         * passenger_count key lands in passengerCount; the two Java names are easy to swap.
         */
        @SerializedName("passenger_count_desc")
        public String passenger_count;

        @SerializedName("passenger_count")
        public int passengerCount;

    }

    public static class PassengerInfo implements Serializable {
        @SerializedName("headpic")
        public String headpic;

        @SerializedName("passenger_id")
        public long passenger_id;

        @SerializedName("nickname")
        public String nickname;

        @SerializedName("star")
        public String star;

    }

    public static class Operation implements Serializable {
        @SerializedName("title")
        public String title;

        @SerializedName("url")
        public String url;

        @SerializedName("sub_title")
        public String subTitle;

        @SerializedName("icon_url")
        public String icon;

        /**
         * When disabled is true, the matching text arrives under disabled_title and is stored in
         * disabledTips.
         */
        @SerializedName("disabled")
        public boolean disabled;

        @SerializedName("disabled_title")
        public String disabledTips;

        @SerializedName("event_id")
        public String event_id;

        @SerializedName("alert")
        public OperationAlert alert;

        @SerializedName("page_type")
        public int page_type;

        @SerializedName("extra_info")
        public OperationExtraInfo extraInfo;

        /**
         * Holds only the question id read from extra_info.question_id.
         */
        public static class OperationExtraInfo {
            @SerializedName("question_id")
            public String drunkReportQuestionId;
        }

        /**
         * True only when an alert object arrived and its type is nonzero. An absent type leaves
         * the int at Gson's default 0, so {"msg":"x"} and {"type":0} both give false, while
         * {"type":2} gives true.
         */
        public boolean hasAlert() {
            return alert != null && alert.type != 0;
        }
    }

    public static class OperationAlert implements Serializable {

        /**
         * Zero means no alert to hasAlert; no other value is given a meaning in this class.
         */
        @SerializedName("type")
        public int type;

        @SerializedName("msg")
        public String msg;

        @SerializedName("tts")
        public String tts;

        @SerializedName("interrupt_url")
        public String interrupt_url;

        @SerializedName("btn_submit")
        public String btn_submit;

        @SerializedName("btn_cancel")
        public String btn_cancel;

        @SerializedName("submit_url")
        public String submit_url;

        @SerializedName("hook_info")
        public DialogServiceProvider.DialogInfo hook_info;

    }

}
