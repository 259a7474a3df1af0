/*
 * Gson-mapped real_order section: titles, the int hidden_switch and select_flag fields, the
 * setting_items block parsed as RealItems, and separate on and off tts texts.
 */
package com.didi.sdk.business.modesettings.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RealOrder implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("title_desc")
    public String titleDesc;
    @SerializedName("hidden_switch")
    public int hiddenSwitch;
    @SerializedName("setting_items")
    public RealItems items;
    @SerializedName("select_flag")
    public int selectFlag;
    @SerializedName("on_tts_text")
    public String onTtsText;
    @SerializedName("off_tts_text")
    public String offTtsText;
}
