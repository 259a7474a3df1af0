/*
 * Gson fills these public fields from the JSON keys named in each SerializedName, and RealItems
 * keeps a list of these objects under "button_list".
 */
package com.didi.sdk.business.modesettings.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One toggle button. buttonKey identifies it, and buttonValue holds its state as an int.
 */
public class Switch implements Serializable {
    @SerializedName("button_title")
    public String buttonTitle;
    @SerializedName("button_key")
    public String buttonKey;
    /**
     * If "button_value" is missing from the JSON, Gson leaves this at 0, so that case looks the
     * same as an explicit 0.
     */
    @SerializedName("button_value")
    public int buttonValue;
    @SerializedName("button_tips")
    public String buttonTips;
    @SerializedName("button_remind_url")
    public String buttonRemindUrl;
    @SerializedName("on_tts_text")
    public String onTtsText;
    @SerializedName("off_tts_text")
    public String offTtsText;
    @SerializedName("box_info")
    public BoxInfo boxInfo;

}
