package com.didi.sdk.business.order_serving.tripend.rating.base.callback;

import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * Answer of a rating request (config, comment, ban): the parsed reply, or the failure. It is the
 * RPC callback of RatingRpcService; a transport failure reaches onFailure(Throwable).
 */
public interface BanCallback<T> extends RpcService.Callback<T> {
    @Override
    void onSuccess(T response);

    void onFailure(Throwable e);

    @Override
    default void onFailure(IOException e) {
        onFailure((Throwable) e);
    }
}
