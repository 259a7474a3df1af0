package com.didichuxing.foundation.rpc;

/** A request an RpcClient sends. */
public interface RpcRequest {
    String getUrl();

    Object getTag();
}
