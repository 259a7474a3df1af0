// Stand-in for the maker's risk-challenge SDK (com.didichuxing.security.challenge), which the tree lacks.
package com.didichuxing.security.challenge;

import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;

import java.io.IOException;

/** Answers the server's risk challenges; the backend stand-in sends none, so replies pass as they are. */
public class DiChallengeInterceptor implements HttpRpcInterceptor {
    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        return chain.proceed(chain.getRequest());
    }
}
