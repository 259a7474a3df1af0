package com.didichuxing.foundation.rpc;

/** The reply to an RpcRequest. */
public interface RpcResponse {
    String getUrl();

    boolean isSuccessful();
}
