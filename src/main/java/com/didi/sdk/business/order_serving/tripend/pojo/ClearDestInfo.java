/*
 * Groups a title, a list of ClearDestButton entries and a page-show tracking event, which
 * TripEndDetail fills from the prompt_contents key.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClearDestInfo {
    /**
     * title : 行程完成文案
     */
    @SerializedName("title")
    public String clearDestTitle;

    /**
     * button : 按钮列表
     */
    @SerializedName("button")
    public List<ClearDestButton> buttonList;

    /**
     * page_show_event : 页面打点
     */
    @SerializedName("page_show_event")
    public DialogServiceProvider.DialogInfo.TrackEvent pageShowEvent;

    @Override
    public String toString() {
        // The button list prints through List.toString, and ClearDestButton keeps Object's
        // toString, so each button shows only as its class name and hash.
        return "ClearDestInfo{" +
                "clearDestTitle='" + clearDestTitle + '\'' +
                ", buttonList=" + buttonList +
                ", pageShowEvent=" + pageShowEvent +
                '}';
    }
}
