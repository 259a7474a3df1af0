// Stand-in for the maker's wireless-security SDK (com.didi.security.wireless), which the tree lacks.
package com.didi.security.wireless.adapter;

import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;

import java.io.IOException;

/** The SDK's device-authentication step: no device key is here, so the request goes on as it is. */
public class AuthInterceptor implements HttpRpcInterceptor {
    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        return chain.proceed(chain.getRequest());
    }
}
