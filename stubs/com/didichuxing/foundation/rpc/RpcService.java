// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.rpc;

/**
 * Marker of an RPC service interface: its methods, annotated with
 * {@link com.didichuxing.foundation.rpc.annotation.Path} and the other annotations of this SDK,
 * become HTTP calls through {@link RpcServiceFactory#newRpcService}.
 */
public interface RpcService {
    interface Callback<T> extends Rpc.Callback<T> {
    }
}
