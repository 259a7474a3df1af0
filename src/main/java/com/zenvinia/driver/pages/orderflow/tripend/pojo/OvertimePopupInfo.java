/*
 * Describes one popup with a type string, an int priority and a compensation animation's URL,
 * title and subtitle.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OvertimePopupInfo implements Serializable {

    @SerializedName("type")
    public String type;
    @SerializedName("priority")
    public int priority;
    @SerializedName("compensate_animation_url")
    public String animationUrl;
    @SerializedName("compensate_animation_title")
    public String animationTitle;
    @SerializedName("compensate_animation_subtitle")
    public String animationSubtitle;
}
