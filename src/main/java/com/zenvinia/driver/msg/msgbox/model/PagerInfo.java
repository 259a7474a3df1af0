/*
 * Gson model of the message-box list reply. The data object holds the page's messages under
 * message_list and the box tabs under box_type_list. Each tab gives its label, its id and a badge
 * count.
 */
package com.zenvinia.driver.msg.msgbox.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.msg.db.HomeMsg;

import java.util.List;

public class PagerInfo extends BaseNetResponse {
    @SerializedName("data")
    public PagerData data;


    public class PagerData {
        @SerializedName("message_list")
        public List<HomeMsg> mList;

        @SerializedName("box_type_list")
        public List<TabInfo> mTabDatas;
    }

    public static class TabInfo {
        @SerializedName("text")
        public String mTabName;
        @SerializedName("id")
        public int mTabRequestId;
        @SerializedName("num")
        public int mRedDotNumber;
        /**
         * This field has no SerializedName, so Gson reads it from the JSON key boxType, the
         * field's own name.
         */
        public String boxType;

    }
}
