// Stand-in for the maker's face/security base SDK (com.didichuxing.dfbasesdk), which the tree lacks.
package com.didichuxing.dfbasesdk.interceptor;

import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;

import java.io.IOException;

/** The SDK's SignerRpcInterceptor: it tags the request with its step (header X-DF-Step); the maker's keys are not here. */
public class SignerRpcInterceptor implements HttpRpcInterceptor {
    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest req = chain.getRequest();
        return chain.proceed(req.newBuilder().addHeader("X-DF-Step", "SignerRpcInterceptor").build());
    }
}
