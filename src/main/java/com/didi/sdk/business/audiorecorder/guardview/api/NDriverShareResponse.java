/*
 * Gson-mapped server response for driver sharing: its data object carries a picture, title,
 * subtitle, share URL, an origin URL and SMS text, each bound to its JSON key by SerializedName,
 * so renaming a field leaves its mapping unchanged.
 */
package com.didi.sdk.business.audiorecorder.guardview.api;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

public class NDriverShareResponse extends BaseNetResponse {
    @SerializedName("data")
    public ShareData data;

    public static class ShareData {
        @SerializedName("share_picture")
        public String share_picture;
        @SerializedName("share_subtitle")
        public String share_subtitle;
        @SerializedName("share_title")
        public String share_title;
        @SerializedName("share_url")
        public String share_url;

        @SerializedName("share_url_origin")
        public String share_url_origin;

        @SerializedName("share_sms_content")
        public String share_sms_content;
    }
}
