// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.http.HttpRequestBody;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.rpc.RpcRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** An HTTP request of the RPC SDK: URL, method, headers, body. Immutable; change via newBuilder. */
public class HttpRpcRequest implements RpcRequest {
    private final String url;
    private final HttpMethod method;
    private final List<HttpHeader> headers;
    private final HttpRequestBody body;
    private final Object tag;

    HttpRpcRequest(Builder b) {
        url = b.url;
        method = b.method;
        headers = Collections.unmodifiableList(new ArrayList<>(b.headers));
        body = b.body;
        tag = b.tag;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public List<HttpHeader> getHeaders() {
        return headers;
    }

    /** The first value of a header, or null. */
    public String getHeader(String name) {
        for (HttpHeader h : headers) {
            if (h.getName().equalsIgnoreCase(name)) {
                return h.getValue();
            }
        }
        return null;
    }

    public HttpRequestBody getBody() {
        return body;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    public Builder newBuilder() {
        Builder b = new Builder();
        b.url = url;
        b.method = method;
        b.headers.addAll(headers);
        b.body = body;
        b.tag = tag;
        return b;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }

    public static class Builder {
        String url;
        HttpMethod method = HttpMethod.GET;
        final List<HttpHeader> headers = new ArrayList<>();
        HttpRequestBody body;
        Object tag;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(HttpMethod method, HttpRequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder get() {
            return setMethod(HttpMethod.GET, null);
        }

        public Builder post(HttpRequestBody body) {
            return setMethod(HttpMethod.POST, body);
        }

        public Builder addHeader(String name, String value) {
            headers.add(new SimpleHttpHeader(name, value));
            return this;
        }

        public Builder setHeader(String name, String value) {
            removeHeaders(name);
            return addHeader(name, value);
        }

        public Builder addHeaders(List<? extends HttpHeader> list) {
            if (list != null) {
                headers.addAll(list);
            }
            return this;
        }

        public Builder addHeaders(HttpHeader... list) {
            if (list != null) {
                Collections.addAll(headers, list);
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

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public HttpRpcRequest build() {
            if (url == null) {
                throw new IllegalStateException("url is null");
            }
            return new HttpRpcRequest(this);
        }
    }
}
