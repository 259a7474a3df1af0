package com.dalterio.sdk.safetyguard.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One tip the shield shows: its text and how long (seconds; -1 keeps it). */
public class BaseShieldInfoBean implements Serializable {
    @SerializedName("content")
    public String content;
    @SerializedName("duration")
    public int duration;
    @SerializedName("showDuration")
    public int showDuration;
}
