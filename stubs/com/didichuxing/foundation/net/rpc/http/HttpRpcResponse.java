// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** An HTTP reply of the RPC SDK: status, headers, entity. Immutable; change via newBuilder. */
public class HttpRpcResponse implements RpcResponse {
    private final HttpRpcRequest request;
    private final int status;
    private final String reason;
    private final List<HttpHeader> headers;
    private final HttpEntity entity;

    HttpRpcResponse(Builder b) {
        request = b.request;
        status = b.status;
        reason = b.reason;
        headers = Collections.unmodifiableList(new ArrayList<>(b.headers));
        entity = b.entity;
    }

    @Override
    public String getUrl() {
        return request == null ? null : request.getUrl();
    }

    public HttpRpcRequest getRequest() {
        return request;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }

    public List<HttpHeader> getHeaders() {
        return headers;
    }

    public String getHeader(String name) {
        for (HttpHeader h : headers) {
            if (h.getName().equalsIgnoreCase(name)) {
                return h.getValue();
            }
        }
        return null;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    public Builder newBuilder() {
        Builder b = new Builder();
        b.request = request;
        b.status = status;
        b.reason = reason;
        b.headers.addAll(headers);
        b.entity = entity;
        return b;
    }

    @Override
    public String toString() {
        return status + " " + getUrl();
    }

    public static class Builder {
        HttpRpcRequest request;
        int status = 200;
        String reason = "OK";
        final List<HttpHeader> headers = new ArrayList<>();
        HttpEntity entity;

        public Builder setRequest(HttpRpcRequest request) {
            this.request = request;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(new SimpleHttpHeader(name, value));
            return this;
        }

        public Builder addHeaders(List<? extends HttpHeader> list) {
            if (list != null) {
                headers.addAll(list);
            }
            return this;
        }

        public Builder removeHeaders(String name) {
            Iterator<HttpHeader> it = headers.iterator();
            while (it.hasNext()) {
                if (it.next().getName().equalsIgnoreCase(name)) {
                    it.remove();
                }
            }
            return this;
        }

        public Builder setEntity(HttpEntity entity) {
            this.entity = entity;
            return this;
        }

        public HttpRpcResponse build() {
            return new HttpRpcResponse(this);
        }
    }
}
