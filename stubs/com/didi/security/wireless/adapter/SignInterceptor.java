// Stand-in for the maker's wireless-security SDK (com.didi.security.wireless), which the tree lacks.
package com.didi.security.wireless.adapter;

import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;

import java.io.IOException;

/** Adds the request signature header to each RPC request. */
public class SignInterceptor implements HttpRpcInterceptor {
    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest req = chain.getRequest();
        HttpRpcRequest signed = req.newBuilder().setHeader(Signer.HEADER, Signer.sign(req.getUrl(), System.currentTimeMillis())).build();
        return chain.proceed(signed);
    }
}
