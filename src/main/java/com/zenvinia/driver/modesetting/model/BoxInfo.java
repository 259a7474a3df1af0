/*
 * Gson-mapped description of a dialog: title, description, an int flag for a cancel button, a list
 * of buttons and a page_show_event payload. Each ButtonInfo carries its text, an int type, a link,
 * an int highlight field and a click_event that reuses the PageShowEvent type.
 */
package com.zenvinia.driver.modesetting.model;

import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class BoxInfo implements Serializable {
    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("show_cancel_button")
    public int showCancelButton;

    @SerializedName("button_list")
    public ArrayList<ButtonInfo> buttonList;

    /**
     * The JSON name key maps to the Java field remindFlag.
     */
    @SerializedName("key")
    public String remindFlag;
    @SerializedName("opportunity")
    public int opportunity;
 @SerializedName("page_show_event")
    public KfDialogInfo.PageShowEvent pageShowEvent;

    public static class ButtonInfo implements Serializable {
        @SerializedName("text")
        public String text;

        @SerializedName("type")
        public int type;
        @SerializedName("link")
        public String link;
        @SerializedName("highlight")
        public int highlight;
        @SerializedName("click_event")
        public KfDialogInfo.PageShowEvent clickEvent;
    }
}
