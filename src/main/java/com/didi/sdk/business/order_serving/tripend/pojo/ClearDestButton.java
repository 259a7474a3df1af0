/*
 * Carries one tappable button's settings as Gson reads them from JSON, each public field filled
 * from the key in its @SerializedName. ClearDestInfo holds a list of these, and
 * TripEndOrderDetail.CancelInfo reuses the type for its two buttons.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.google.gson.annotations.SerializedName;

public class ClearDestButton {

    /**
     * type : 跳转类型
     */
    @SerializedName("type")
    public int mType;

    /**
     * url : 跳转的url
     */
    @SerializedName("url")
    public String mUrl;

    /**
     * text : 按钮文案
     */
    @SerializedName("text")
    public String mButtonText;

    /**
     * is_highlight : 是否高亮
     */
    @SerializedName("is_highlight")
    public boolean mIsHighLight;
    /**
     * click_event : 按钮点击打点
     */
    @SerializedName("click_event")
    public DialogServiceProvider.DialogInfo.TrackEvent mClickEvent;
}
