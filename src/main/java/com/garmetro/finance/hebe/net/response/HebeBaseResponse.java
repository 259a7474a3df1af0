package com.garmetro.finance.hebe.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Envelope of the credit pay replies: errorCode 0 is success. */
public class HebeBaseResponse implements Serializable {
    @SerializedName("errorCode")
    public int errorCode;
    @SerializedName("errorMsg")
    public String errorMsg;
}
