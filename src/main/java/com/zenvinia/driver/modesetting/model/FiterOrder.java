/*
 * Gson-mapped fiter_data section: settingItems holds a traffic_control block and a button_list of
 * Switch entries. TrafficControl lists TrafficControlItemData entries. Each pairs a ChooseDateInfo
 * with start and end ControlTime values and a city id. ChooseDateInfo carries the selectable and
 * selected dates as long arrays, the control_num and no_control_num counts, and a BoxInfo dialog.
 */
package com.zenvinia.driver.modesetting.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FiterOrder implements Serializable {

    public static class ControlTime implements Serializable {
        @SerializedName("default_title")
        public String defaultTitle;
        @SerializedName("title")
        public String title;
        @SerializedName("enable")
        public int enable;
        @SerializedName("value")
        public long value;

        @Expose
        public boolean isUpdate;
    }

    public static class ChooseDateInfo implements Serializable {
        @SerializedName("box_info")
        public BoxInfo boxInfo;
        /**
         * Nothing here fixes the array length, so readers must check it before indexing.
         */
        @SerializedName("can_choose_date")
        public long[] canChooseDate;
        @SerializedName("selected_date")
        public long[] selectedDate;
        @SerializedName("control_num")
        public int controlNum;
        @SerializedName("no_control_num")
        public int noControlNum;
    }

    public static class TrafficControlItemData implements Serializable {
        @SerializedName("title")
        public String title;

        @SerializedName("item_remind_url")
        public String itemRemindUrl;
        @SerializedName("choose_date_info")
        public ChooseDateInfo chooseDateInfo;
        @SerializedName("control_stime")
        public ControlTime controlStime;
        @SerializedName("control_etime")
        public ControlTime controlEtime;
        @SerializedName("city_id")
        public int cityId;
    }

    public static class TrafficControl implements Serializable {
        @SerializedName("first_open_remind")
        public String firstOpenRemind;

        @SerializedName("item_data")
        public ArrayList<TrafficControlItemData> itemData;
    }

    public static class FiterItems implements Serializable {
        @SerializedName("traffic_control")
        public TrafficControl trafficControl;
        @SerializedName("button_list")
        public ArrayList<Switch> buttonList;
    }

    @SerializedName("title")
    public String title;
    @SerializedName("title_desc")
    public String titleDesc;
    @SerializedName("setting_items")
    public FiterItems settingItems;
}
