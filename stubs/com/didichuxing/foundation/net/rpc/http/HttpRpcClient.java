// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.net.rpc.http;

import com.didi.sdk.envconfig.HostRouter;
import com.didichuxing.foundation.io.Streams;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpRequestBody;
import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.RpcNetworkInterceptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in HTTP RPC client: runs the interceptors (application ones, then network ones) and sends
 * the request with okhttp through the app's host settings (HostRouter: routed to the backend
 * stand-in, other hosts refused).
 */
public class HttpRpcClient implements RpcClient<HttpRpcRequest, HttpRpcResponse> {
    private final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors;
    private final List<RpcNetworkInterceptor<HttpRpcRequest, HttpRpcResponse>> networkInterceptors;

    HttpRpcClient(List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors,
                  List<RpcNetworkInterceptor<HttpRpcRequest, HttpRpcResponse>> networkInterceptors) {
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(interceptors));
        this.networkInterceptors = Collections.unmodifiableList(new ArrayList<>(networkInterceptors));
    }

    public HttpRpcClient() {
        this(Collections.<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>>emptyList(),
                Collections.<RpcNetworkInterceptor<HttpRpcRequest, HttpRpcResponse>>emptyList());
    }

    public List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> getInterceptors() {
        return interceptors;
    }

    @Override
    public HttpRpcResponse execute(HttpRpcRequest request) throws IOException {
        List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> all = new ArrayList<>(interceptors);
        all.addAll(networkInterceptors);
        return new Chain(all, 0, request).proceed(request);
    }

    @Override
    public Builder newBuilder() {
        Builder b = new Builder();
        b.interceptors.addAll(interceptors);
        b.networkInterceptors.addAll(networkInterceptors);
        return b;
    }

    private final class Chain implements RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> {
        private final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> list;
        private final int index;
        private final HttpRpcRequest request;

        Chain(List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> list, int index, HttpRpcRequest request) {
            this.list = list;
            this.index = index;
            this.request = request;
        }

        @Override
        public HttpRpcRequest getRequest() {
            return request;
        }

        @Override
        public HttpRpcResponse proceed(HttpRpcRequest req) throws IOException {
            if (index < list.size()) {
                HttpRpcResponse r = list.get(index).intercept(new Chain(list, index + 1, req));
                if (r == null) {
                    throw new IOException(list.get(index).getClass().getName() + " returned no response");
                }
                return r;
            }
            return send(req);
        }

        @Override
        public RpcClient<HttpRpcRequest, HttpRpcResponse> getRpcClient() {
            return HttpRpcClient.this;
        }
    }

    /** Sends one request with okhttp and reads the whole reply. */
    static HttpRpcResponse send(HttpRpcRequest req) throws IOException {
        Request.Builder rb = new Request.Builder().url(req.getUrl());
        for (HttpHeader h : req.getHeaders()) {
            rb.addHeader(h.getName(), h.getValue());
        }
        RequestBody body = null;
        HttpRequestBody hb = req.getBody();
        if (hb != null) {
            byte[] bytes = Streams.readFully(hb.getContent());
            MimeType t = hb.getContentType();
            body = RequestBody.create(t == null ? null : MediaType.parse(t.toString()), bytes);
        } else if (req.getMethod().permitsRequestBody()) {
            body = RequestBody.create(null, new byte[0]);
        }
        rb.method(req.getMethod().name(), body);
        try (Response resp = HostRouter.client().newCall(rb.build()).execute()) {
            HttpRpcResponse.Builder out = new HttpRpcResponse.Builder().setRequest(req)
                    .setStatus(resp.code()).setReason(resp.message());
            for (String name : resp.headers().names()) {
                for (String v : resp.headers(name)) {
                    out.addHeader(name, v);
                }
            }
            ResponseBody rbody = resp.body();
            final byte[] bytes = rbody == null ? new byte[0] : rbody.bytes();
            final MediaType mt = rbody == null ? null : rbody.contentType();
            out.setEntity(new HttpEntity() {
                @Override
                public MimeType getContentType() {
                    return mt == null ? null : MimeType.parse(mt.toString());
                }

                @Override
                public InputStream getContent() {
                    return new ByteArrayInputStream(bytes);
                }

                @Override
                public void close() {
                }
            });
            return out.build();
        }
    }

    public static class Builder implements RpcClient.Builder<HttpRpcRequest, HttpRpcResponse> {
        final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors = new ArrayList<>();
        final List<RpcNetworkInterceptor<HttpRpcRequest, HttpRpcResponse>> networkInterceptors = new ArrayList<>();

        @Override
        public Builder addInterceptor(RpcInterceptor<HttpRpcRequest, HttpRpcResponse> interceptor) {
            if (interceptor instanceof RpcNetworkInterceptor) {
                networkInterceptors.add((RpcNetworkInterceptor<HttpRpcRequest, HttpRpcResponse>) interceptor);
            } else if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        @Override
        public Builder addNetworkInterceptor(RpcNetworkInterceptor<HttpRpcRequest, HttpRpcResponse> interceptor) {
            if (interceptor != null) {
                networkInterceptors.add(interceptor);
            }
            return this;
        }

        @Override
        public HttpRpcClient build() {
            return new HttpRpcClient(interceptors, networkInterceptors);
        }
    }
}
