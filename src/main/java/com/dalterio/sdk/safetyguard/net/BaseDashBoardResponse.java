package com.dalterio.sdk.safetyguard.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** What every dashboard reply carries: its title and subtitle. */
public class BaseDashBoardResponse implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("subTitle")
    public String subTitle;
}
