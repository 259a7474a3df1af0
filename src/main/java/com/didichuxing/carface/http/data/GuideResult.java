package com.didichuxing.carface.http.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Reply of dd_carface_guide: the guide page's texts and the plate to capture. */
public class GuideResult implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("plateNo")
    public String plateNo;
}
