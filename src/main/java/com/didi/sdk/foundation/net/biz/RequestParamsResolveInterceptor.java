/*
 * Parses the RPC call's URL and collects the common params with no NetRequest. It appends only the
 * keys the query lacks, rebuilds the request only if something was added, then passes it on.
 */
package com.didi.sdk.foundation.net.biz;

import com.didi.sdk.foundation.net.NetRequestManager;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Gives RPC calls the same common params NetClient requests get (NetRequestManager's providers):
 * each one the URL's query does not already have is added to it.
 */
public class RequestParamsResolveInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {
    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        HttpUrl url = HttpUrl.parse(request.getUrl());
        // A URL that HttpUrl cannot parse is forwarded unchanged instead of failing the call.
        if (url == null) {
            return chain.proceed(request);
        }
        Map<String, Object> common = new LinkedHashMap<>();
        // A null request makes the default provider treat the call as needing auth, so it adds the
        // token whenever one exists.
        NetRequestManager.getInstance().collectCommonParams(null, common);
        HttpUrl.Builder b = url.newBuilder();
        boolean changed = false;
        for (Map.Entry<String, Object> e : common.entrySet()) {
            // An existing key keeps its value; for example, a URL already holding ostype=1 is left
            // as is. Missing keys are added with their values as strings.
            if (e.getValue() != null && url.queryParameter(e.getKey()) == null) {
                b.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                changed = true;
            }
        }
        if (changed) {
            request = request.newBuilder().setUrl(b.build().toString()).build();
        }
        return chain.proceed(request);
    }
}
