package com.kf.universal.auth.api.verify.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Envelope of the wallet's verify replies: errno 0 is success. */
public class BaseResponse implements Serializable {
    @SerializedName("errno")
    public int errNo;
    @SerializedName("errmsg")
    public String errMsg;
}
