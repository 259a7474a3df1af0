/*
 * Gson-mapped order-filter settings: a title and description plus setting items that hold a
 * traffic-control section and a list of Switch entries. Traffic control carries a first-open
 * reminder and a list of per-city items. Each item has start and end control times, a date-choice
 * block, a reminder URL and a title. Every class is Serializable, so the whole tree can be passed
 * as one object.
 */
package com.didi.sdk.business.modesettings.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FiterOrder implements Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("title_desc")
    public String titleDesc;

    @SerializedName("setting_items")
    public FiterItems settingItems;


    public static class FiterItems implements Serializable {

        @SerializedName("traffic_control")
        public TrafficControl trafficControl;

        @SerializedName("button_list")
        public ArrayList<Switch> buttonList;

    }


    public static class TrafficControl implements Serializable {

        @SerializedName("first_open_remind")
        public String firstOpenRemind;

        @SerializedName("item_data")
        public ArrayList<TrafficControlItemData> itemData;

    }


    public static class TrafficControlItemData implements Serializable {

        @SerializedName("city_id")
        public int cityId;

        @SerializedName("control_stime")
        public ControlTime controlStime;

        @SerializedName("control_etime")
        public ControlTime controlEtime;

        @SerializedName("choose_date_info")
        public ChooseDateInfo chooseDateInfo;


        @SerializedName("item_remind_url")
        public String itemRemindUrl;

        @SerializedName("title")
        public String title;

    }

    public static class ControlTime implements Serializable {

        @SerializedName("title")
        public String title;

        /**
         * Long read straight from the JSON; an absent key leaves it 0.
         */
        @SerializedName("value")
        public long value;

        /**
         * Int flag as sent in the JSON rather than a boolean; absent means 0.
         */
        @SerializedName("enable")
        public int enable;

        @SerializedName("default_title")
        public String defaultTitle;

        @Expose
        public boolean isUpdate;

    }

    public static class ChooseDateInfo implements Serializable {

        /**
         * 已选择的日期
         */
        @SerializedName("selected_date")
        public long[] selectedDate;

        /**
         * 可选择的日期
         */
        @SerializedName("can_choose_date")
        public long[] canChooseDate;

        /**
         * Plain counts from the JSON, kept apart from the date arrays above and not derived from
         * them.
         */
        @SerializedName("control_num")
        public int controlNum;

        @SerializedName("no_control_num")
        public int noControlNum;

        /**
         * Dialog content for the date choice, reusing the BoxInfo model.
         */
        @SerializedName("box_info")
        public BoxInfo boxInfo;
    }

}
