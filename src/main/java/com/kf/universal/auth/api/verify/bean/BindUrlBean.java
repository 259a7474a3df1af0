package com.kf.universal.auth.api.verify.bean;

import com.google.gson.annotations.SerializedName;

/** The page where the user binds the channel. */
public class BindUrlBean extends BaseResponse {
    @SerializedName("bindUrl")
    public String bindUrl;
}
