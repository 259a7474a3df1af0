package com.kf.universal.auth.api.verify.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** The channels the user may verify with (127 WeChat, 128 a bound card...). */
public class VerifyBean extends BaseResponse {
    @SerializedName("title")
    public String title;
    @SerializedName("subTitle")
    public String subTitle;
    @SerializedName("payMethods")
    public List<PayMethod> payMethods;

    public static class PayMethod implements Serializable {
        @SerializedName("channel_id")
        public int channelId;
        @SerializedName("name")
        public String name;
        @SerializedName("desc")
        public String desc;
        @SerializedName("icon")
        public String icon;
        /** 1: the channel is already bound and can verify at once. */
        @SerializedName("bound")
        public int bound;
        @SerializedName("selected")
        public int selected;
    }
}
