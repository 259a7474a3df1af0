/*
 * Serializable Gson model of one order's safety card. It holds the scene id, an integer type and
 * show time, an icon, title and content, a guard text and a text for speech playback.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NSafetyCardInfo implements Serializable {
    @SerializedName("oid")
    public String oid;
    @SerializedName("scene_id")
    public String scene_id;
    @SerializedName("show_time")
    public int show_time;
    @SerializedName("type")
    public int type;
    @SerializedName("icon")
    public String icon;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("guard_content")
    public String guard_content;
    @SerializedName("tts")
    public String tts;//播报文字
}
