package com.kf.universal.auth.api.verify.bean;

import com.google.gson.annotations.SerializedName;

/** Whether the identity the channel gave is the account's (1) or not. */
public class IdentityBean extends BaseResponse {
    @SerializedName("identityExist")
    public int idnetityExist;
}
