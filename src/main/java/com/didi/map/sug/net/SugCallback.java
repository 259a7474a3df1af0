/*
 * Adapts the RPC callback for the suggestion code: onSuccess forwards the data to handleSuccess,
 * and the IOException from onFailure goes to handleFailure, which accepts any Throwable.
 */
package com.didi.map.sug.net;

import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public abstract class SugCallback<T> implements RpcService.Callback<T> {
    
    @Override
    public void onSuccess(T data) {
        handleSuccess(data);
    }
    
    public abstract void handleSuccess(T data);
    
    @Override
    public void onFailure(IOException e) {
        handleFailure(e);
    }
    
    public abstract void handleFailure(Throwable e);
}
