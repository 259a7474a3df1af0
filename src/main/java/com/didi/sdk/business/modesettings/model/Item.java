/*
 * Gson-mapped option group: item_data holds a list of entries, each with a title, an int value and
 * an int selected field, all Serializable.
 */
package com.didi.sdk.business.modesettings.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Item implements Serializable {

    public static class ItemData implements Serializable {
        @SerializedName("title")
        public String title;
        @SerializedName("value")
        public int value;
        @SerializedName("selected")
        public int selected;
    }

    @SerializedName("item_data")
    public ArrayList<ItemData> itemDatas;
}
