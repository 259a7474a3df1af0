/*
 * Gson model for a popup with an integer priority, a string type, and the URL, title and subtitle
 * of a compensation animation. The compensate_animation_* keys map to shorter animation* field
 * names. TripEndHolder.getGuideInfo returns this object from the wrapped detail.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OvertimePopupInfo implements Serializable {

    @SerializedName("priority")
    public int priority;

    @SerializedName("type")
    public String type;

    @SerializedName("compensate_animation_url")
    public String animationUrl;

    @SerializedName("compensate_animation_title")
    public String animationTitle;

    @SerializedName("compensate_animation_subtitle")
    public String animationSubtitle;

    @Override
    public String toString() {
        return "OvertimePopupInfo{" +
                "priority=" + priority +
                ", type='" + type + '\'' +
                ", animationUrl='" + animationUrl + '\'' +
                ", animationTitle='" + animationTitle + '\'' +
                ", animationSubtitle='" + animationSubtitle + '\'' +
                '}';
    }
}
