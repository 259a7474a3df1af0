// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.rpc;

/** A request an RpcClient sends. */
public interface RpcRequest {
    String getUrl();

    Object getTag();
}
