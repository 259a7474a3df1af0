/*
 * Models the begin-charge reply: an optional intercept dialog and its type, updated order states,
 * passenger change info, a verification-code page and the route.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NOrderBeginChargeResponse extends NOrderBaseResponse {
    @SerializedName("intercept_page")
    public DialogServiceProvider.DialogInfo intercept_page;

    @SerializedName("intercept_type")
    public int intercept_type;

    @SerializedName("order")
    public List<NOrdersStatus> orders;

    @SerializedName("change_info_list")
    public List<ChangeInfo> psgInfoList;

    @SerializedName("verify_page")
    public CodeVerifyInfo codeVerifyInfo;

    @SerializedName("route_list")
    public List<NRoutePlanData> routeList;

    /**
     * The field names do not follow their keys: "title" fills pageTitle, "content" fills title,
     * "sub_text" fills msg and "broadcast_text" fills tts. Keep this in mind when renaming or
     * adding fields.
     */
    public static class CodeVerifyInfo {
        @SerializedName("title")
        public String pageTitle;

        @SerializedName("content")
        public String title;

        @SerializedName("sub_text")
        public String msg;

        @SerializedName("broadcast_text")
        public String tts;

        @SerializedName("verify_code_len")
        public int codeLength;
    }
}
