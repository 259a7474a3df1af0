/*
 * Gson model for trip info: a list of travels, each with its orders, plus an other block with a
 * title and shared operations. Each order pairs details and passenger data with contact-button
 * controls, an IM key and its own operations. An Operation may carry an alert, and hasAlert
 * decides whether one is present.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.orderserving.model.NOrderInfo;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo;

import java.io.Serializable;
import java.util.List;

public class NTripInfoResponse extends BaseNetResponse implements Serializable {

    /**
     * The JSON key travel fills travel_list.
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

        /**
         * An int style code kept as is; it is 0 when missing.
         */
        @SerializedName("title_style")
        public int title_style;

        @SerializedName("order_list")
        public List<OrderInfo> order_list;

        /**
         * A single offline operation per travel, kept apart from the operations lists.
         */
        @SerializedName("set_offline")
        public Operation set_offline;
    }

    public static class OrderInfo implements Serializable {
        @SerializedName("order_detail")
        public OrderDetail order_detail;

        @SerializedName("passenger")
        public PassengerInfo passenger;

        /**
         * Still parsed from show_phone, and show_im below is parsed the same way, despite both
         * being deprecated.
         */
        @SerializedName("show_phone")
        @Deprecated
        public boolean show_phone;

        @SerializedName("show_im")
        @Deprecated
        public boolean show_im;

        /**
         * 控制乘客列表中那些入口可用
         */
        @SerializedName("phone_control")
        public NOrderInfo.ContactBtnControlInfo phoneControlInfo;
        /**
         * Reads the key im_control, the IM counterpart of phone_control.
         */
        @SerializedName("im_control")
        public NOrderInfo.ContactBtnControlInfo imControlInfo;
        /**
         * The JSON key im_key is stored as imSecretKey.
         */
        @SerializedName("im_key")
        public String imSecretKey;

        /**
         * False when the key is absent.
         */
        @SerializedName("in_service")
        public boolean in_service;

        @SerializedName("operations")
        public List<Operation> operations;

    }

    /**
     * One clickable entry. Several fields are renamed from their keys: sub_title becomes subTitle,
     * icon_url becomes icon, disabled_title becomes disabledTips and extra_info becomes extraInfo.
     */
    public static class Operation implements Serializable {
        @SerializedName("title")
        public String title;

        @SerializedName("sub_title")
        public String subTitle;

        @SerializedName("url")
        public String url;

        @SerializedName("event_id")
        public String event_id;

        @SerializedName("icon_url")
        public String icon;

        /**
         * Defaults to false, so an entry is enabled unless the response sets the flag.
         */
        @SerializedName("disabled")
        public boolean disabled;

        @SerializedName("disabled_title")
        public String disabledTips;

        @SerializedName("alert")
        public OperationAlert alert;

        @SerializedName("page_type")
        public int page_type;

        @SerializedName("extra_info")
        public ExtraInfo extraInfo;

        /**
         * True only for a non-null alert whose type is non-zero, so an alert object with type 0 or
         * with no type key counts as no alert.
         */
        public boolean hasAlert() {
            return alert != null && alert.type != 0;
        }

        /**
         * Its only field maps question_id to drunkReportQuestionId; unlike its siblings it is not
         * Serializable.
         */
        public static class ExtraInfo {
            @SerializedName("question_id")
            public String drunkReportQuestionId;
        }
    }

    /**
     * Holds the alert text, speech text, two button labels, an optional hook dialog and two links;
     * its type decides the result of hasAlert.
     */
    public static class OperationAlert implements Serializable {
        @SerializedName("type")
        public int type;

        @SerializedName("msg")
        public String msg;

        @SerializedName("tts")
        public String tts;

        @SerializedName("btn_cancel")
        public String btn_cancel;

        @SerializedName("btn_submit")
        public String btn_submit;

        @SerializedName("hook_info")
        public KfDialogInfo hook_info;

        /**
         * Two separate links, one read from interrupt_url and one from submit_url.
         */
        @SerializedName("interrupt_url")
        public String interrupt_url;

        @SerializedName("submit_url")
        public String submit_url;
    }

    /**
     * passenger_id is a long and is 0 when absent, while star is kept as a String rather than a
     * number.
     */
    public static class PassengerInfo implements Serializable {
        @SerializedName("passenger_id")
        public long passenger_id;

        @SerializedName("nickname")
        public String nickname;

        @SerializedName("headpic")
        public String headpic;

        @SerializedName("star")
        public String star;
    }

    public static class OrderDetail implements Serializable {
        /**
         * The key business_id maps to bussines_id, spelled as it stands.
         */
        @SerializedName("business_id")
        public int bussines_id;

        @SerializedName("sid")
        public int sid;

        @SerializedName("oid")
        public String oid;

        @SerializedName("strive_car_level")
        public String strive_car_level;

        @SerializedName("area")
        public String area;

        @SerializedName("status")
        public int status;

        @SerializedName("from")
        public String from;

        @SerializedName("to")
        public String to;

        /**
         * The text key passenger_count_desc is stored in passenger_count.
         */
        @SerializedName("passenger_count_desc")
        public String passenger_count;
    }
}
