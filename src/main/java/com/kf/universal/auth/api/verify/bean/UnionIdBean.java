/*
 * Gson model of the openid exchange reply: the base response fields plus a data object holding
 * openid.
 */
package com.kf.universal.auth.api.verify.bean;

import com.google.gson.annotations.SerializedName;

public class UnionIdBean extends BaseResponse {

    @SerializedName(value = "data")
    public UnionIdData data;

    public static class UnionIdData {
        @SerializedName(value = "openid")
        public String openid;
    }
}
