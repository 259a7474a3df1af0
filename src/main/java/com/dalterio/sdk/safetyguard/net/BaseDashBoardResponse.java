package com.dalterio.sdk.safetyguard.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** What every dashboard reply carries: its title and subtitle. */
public class BaseDashBoardResponse implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("subTitle")
    public String subTitle;
    /** Picture of the banner on top of the dashboard, and where a tap on it goes. */
    @SerializedName("topBoardBanner")
    public String topBoardBanner;
    @SerializedName("topBoardBannerLink")
    public String topBoardBannerLink;
}
