/*
 * Gson model for a customer service entry: icon, title, description, link and event id, plus an
 * item list. The item list is typed List<Object>, so Gson fills it with generic maps, lists,
 * strings or doubles rather than typed objects. toString prints all six fields.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomerServiceDetail implements Serializable {

    @SerializedName("icon_url")
    public String mIconUrl;

    @SerializedName("title")
    public String mTitle;

    @SerializedName("desc")
    public String mDesc;

    @SerializedName("link_url")
    public String mLinkUrl;

    @SerializedName("event_id")
    public String mEventId;

    @SerializedName("item_list")
    public List<Object> mItemList;

    @Override
    public String toString() {
        return "CustomerServiceDetail{" +
                "mTitle='" + mTitle + '\'' +
                ", mDesc='" + mDesc + '\'' +
                ", mIconUrl='" + mIconUrl + '\'' +
                ", mLinkUrl='" + mLinkUrl + '\'' +
                ", mEventId='" + mEventId + '\'' +
                ", mItemList=" + mItemList +
                '}';
    }
}
