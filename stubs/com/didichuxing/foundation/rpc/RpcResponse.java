// Stand-in for the maker SDK type RpcResponse.
package com.didichuxing.foundation.rpc;

/** The reply to an RpcRequest. */
public interface RpcResponse {
    String getUrl();

    boolean isSuccessful();
}
