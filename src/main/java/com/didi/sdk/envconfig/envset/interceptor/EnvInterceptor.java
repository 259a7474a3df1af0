/*
 * Rewrites the URL of each outgoing RPC request using the replacement map held by EnvSetManager,
 * then passes the request down the chain. The annotation lets the RPC framework find and register
 * the interceptor. UrlRewriter computes the new URL, and the request is rebuilt only when that
 * result is non-empty.
 */
package com.didi.sdk.envconfig.envset.interceptor;

import android.text.TextUtils;

import com.didi.sdk.envconfig.envset.util.UrlRewriter;
import com.didi.sdk.envsetbase.EnvSetManager;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.io.IOException;

/**
 * Rewrites request URLs according to the configured URL replacements.
 */
@com.didichuxing.foundation.service.annotation.AutoRegister
public class EnvInterceptor implements RpcInterceptor {

    @Override
    public RpcResponse intercept(RpcInterceptor.RpcChain chain) throws IOException {
        // The raw chain type is handed to the typed method, which treats the request and response
        // as HTTP RPC objects.
        return interceptWithEnv(chain);
    }

    public HttpRpcResponse interceptWithEnv(RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = rewriteUrl(chain.getRequest());
        return chain.proceed(request);
    }

    private HttpRpcRequest rewriteUrl(HttpRpcRequest request) {
        String url =  request.getUrl();
        url = UrlRewriter.rewrite(url, EnvSetManager.getUrlReplacements());
        // A null or empty rewrite result keeps the original request unchanged.
        if (!TextUtils.isEmpty(url)) {
            request = request.newBuilder().setUrl(url).build();
        }
        return request;
    }
}
