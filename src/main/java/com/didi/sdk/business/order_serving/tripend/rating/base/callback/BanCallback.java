package com.didi.sdk.business.order_serving.tripend.rating.base.callback;

/** Answer of a rating request (config, comment, ban): the parsed reply, or the failure. */
public interface BanCallback<T> {
    void onSuccess(T response);

    void onFailure(Throwable e);
}
