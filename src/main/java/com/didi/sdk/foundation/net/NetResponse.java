package com.didi.sdk.foundation.net;

/** A reply whose payload sits under {@code data}. */
public class NetResponse<T> extends BaseNetResponse {
    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
