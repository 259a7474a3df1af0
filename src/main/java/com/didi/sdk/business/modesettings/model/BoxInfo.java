/*
 * Gson-mapped content for a dialog box: a title and description, a list of buttons, a show-cancel
 * flag, a key, a timing value and a page-show tracking event. Each button carries text, type,
 * highlight, link and a click tracking event. All of it is Serializable, so a BoxInfo travels as
 * one object inside other models.
 */
package com.didi.sdk.business.modesettings.model;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 弹框信息
 */
public class BoxInfo implements Serializable {
    @SerializedName("title")
    public String title;    //title

    @SerializedName("desc")
    public String desc;    //描述

    @SerializedName("button_list")
    public ArrayList<ButtonInfo> buttonList;

    /**
     * Kept as the int sent in the JSON rather than a boolean; a missing key leaves it 0.
     */
    @SerializedName("show_cancel_button")
    public int showCancelButton;

    @SerializedName("key")
    public String remindFlag;

    @SerializedName("opportunity")
    public int opportunity;

    @SerializedName("page_show_event")
    public DialogServiceProvider.DialogInfo.TrackEvent pageShowEvent;

    public static class ButtonInfo implements Serializable {
        @SerializedName("text")
        public String text;

        @SerializedName("type")
        public int type;

        @SerializedName("highlight")
        public int highlight;

        @SerializedName("click_event")
        public DialogServiceProvider.DialogInfo.TrackEvent clickEvent;

        @SerializedName("link")
        public String link;
    }
}
