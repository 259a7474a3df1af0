/*
 * Runs on each ILoginNet call and passes the request down the chain, rebuilding it only when a
 * ticket header is due.
 */
package com.didi.unifylogin.base.net;

import com.didi.unifylogin.store.AppContext;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;

/** Puts the signed-in ticket on passport requests (header "ticket") when there is one. */
public class LoginNetInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {
    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        String ticket = AppContext.getInstance().getTicket();
        // Every condition must hold: a non-empty ticket, no ticket header already set (a caller's
        // own header wins), and a URL containing "/passport/"; any other request goes out
        // unchanged.
        if (ticket != null && !ticket.isEmpty() && request.getHeader("ticket") == null
                && request.getUrl().contains("/passport/")) {
            request = request.newBuilder().addHeader("ticket", ticket).build();
        }
        return chain.proceed(request);
    }
}
