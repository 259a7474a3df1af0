package com.garmetro.finance.hebe.net.response;

import com.google.gson.annotations.SerializedName;

/** A credit pay reply with its payload. */
public class HebeUnifyResponse<T> extends HebeBaseResponse {
    @SerializedName("data")
    public T data;
}
