// Stand-in for the maker's map SDK URL interceptor (com.didi.map.nettransformation), which the tree lacks.
package com.didi.map.nettransformation;

import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;

import java.io.IOException;

/** The SDK rewrote map URLs to its own gateway; here the request goes on as it is (the app's host setting routes it). */
public class UrlRpcInterceptorV2 implements HttpRpcInterceptor {
    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        return chain.proceed(chain.getRequest());
    }
}
