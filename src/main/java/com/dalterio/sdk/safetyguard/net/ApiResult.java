package com.dalterio.sdk.safetyguard.net;

import com.google.gson.annotations.SerializedName;

/** The guard server's reply: errno 0 with data, or an error message. */
public class ApiResult<T> {
    @SerializedName("errno")
    public int errno;
    @SerializedName("errmsg")
    public String errmsg;
    @SerializedName("data")
    public T data;
}
