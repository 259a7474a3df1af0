/*
 * Serializable Gson model for a status-change verification block: dialog message, left and right
 * button labels and URLs, face session, phone and need_verify int.
 */
package com.zenvinia.driver.carstatus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SetOnlineStatusData implements Serializable {
    private static final long serialVersionUID = 1;
    @SerializedName("btn_left")
    public String btn_left;
    @SerializedName("btn_right")
    public String btn_right;
    @SerializedName("msg")
    public String dialog_msg;
    @SerializedName("face_session")
    public String faceSession;
    /**
     * With no SerializedName, Gson matches this field to the JSON key "phone".
     */
    public String phone;
    @SerializedName("left_url")
    public String left_url;
    @SerializedName("need_verify")
    public int need_verify;
    @SerializedName("right_url")
    public String right_url;
}
