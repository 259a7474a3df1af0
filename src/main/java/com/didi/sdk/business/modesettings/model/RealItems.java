/*
 * Gson-mapped setting_items section: a grab_mode option group, a button_list of Switch entries and
 * a real_dest block. RealDest nests item_data and then addr_info. There, AddrInfo pairs an Address
 * with display text, a link and a BoxInfo dialog description; the Address holds a name, address
 * text and coordinates.
 */
package com.didi.sdk.business.modesettings.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RealItems implements Serializable {
    @SerializedName("grab_mode")
    public Item grabMode;
    @SerializedName("button_list")
    public ArrayList<Switch> switches;
    @SerializedName("real_dest")
    public RealDest realDest;

    public static class RealDest implements Serializable {
        @SerializedName("item_title")
        public String destTitle;
        @SerializedName("tts")
        public String tts;
        @SerializedName("item_remind_url")
        public String destDescriptionRemindUrl;
        /**
         * This ItemData is RealDest's own nested type, not Item.ItemData; it only wraps addr_info.
         */
        @SerializedName("item_data")
        public ItemData destSetBoxData;
        public static class ItemData implements Serializable {
            @SerializedName("addr_info")
            public AddrInfo addrInfo;
        }

    }

    public static class AddrInfo implements Serializable {
        @SerializedName("default_title")
        public String defaultTitle;
        @SerializedName("value")
        public Address value;

        @SerializedName("right_text")
        public String destDescription;
        @SerializedName("link_url")
        public String linkUrl;
        @SerializedName("box_info")
        public BoxInfo boxInfo;
    }

    public static class Address implements Serializable {
        @SerializedName("dest_address")
        public String destAddress;
        /**
         * Coordinates arrive as strings, so callers parse them before any numeric use.
         */
        @SerializedName("dest_lat")
        public String destLat;
        @SerializedName("dest_lng")
        public String destLng;
        @SerializedName("dest_name")
        public String destName;
    }

}
