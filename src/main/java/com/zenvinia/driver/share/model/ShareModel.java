/*
 * Gson-bound share settings from a web page. They hold WeChat moments and friends entries, an SMS
 * entry and a raw buttons list, each keyed by its JSON name. fromJson3 converts an org.json object
 * by parsing its string form.
 */
package com.zenvinia.driver.share.model;

import com.didi.sdk.foundation.logger.Logger;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class ShareModel implements Serializable {

    @SerializedName(value = "share_weixin_timeline")
    public WXModel mShareWXCircle;

    @SerializedName(value = "share_weixin_appmsg")
    public WXModel mShareWXFriends;

    @SerializedName(value = "share_sms")
    public SMSModel mShareSMS;

    public static class WXModel implements Serializable {
        @SerializedName(value = "share_url")
        public String share_url = "";

        @SerializedName(value = "share_img_url")
        public String share_icon_url = "";

        @SerializedName(value = "share_title")
        public String share_title = "";

        @SerializedName(value = "share_content")
        public String share_content = "";
    }

    public static class SMSModel implements Serializable {
        @SerializedName(value = "content")
        public String content;

        @SerializedName(value = "phone")
        public String phone;
    }

    @SerializedName(value = "buttons")
    public List<Object> channelModels;
    public static ShareModel fromJson3(JSONObject json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json.toString(), ShareModel.class);
        } catch (Exception e) {
            Logger.getLogger().error("deserialize json to ShareModel has error", e);
        }
        return new ShareModel();
    }
}
