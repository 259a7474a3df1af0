/*
 * Describes one customer service entry parsed from JSON: title, description, icon and link URLs,
 * an event id and a list of items.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomerServiceDetail implements Serializable {
    @SerializedName("title")
    public String mTitle;
    @SerializedName("desc")
    public String mDesc;
    @SerializedName("icon_url")
    public String mIconUrl;
    @SerializedName("link_url")
    public String mLinkUrl;
    /**
     * Typed as Object, so Gson yields generic maps, lists, numbers or strings for each item rather
     * than typed beans.
     */
    @SerializedName("item_list")
    public List<Object> mItemList;
    @SerializedName("event_id")
    public String mEventId;


}
