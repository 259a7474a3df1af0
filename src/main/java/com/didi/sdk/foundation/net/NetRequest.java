package com.didi.sdk.foundation.net;

import com.didi.sdk.foundation.net.core.NetRequestType;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One backend request: where it goes (base URL or host, path, operation name), its parameters,
 * method and callback thread. Built with {@link NetRequestBuilder}; the builder answers to each of
 * the names the callers use (api/setApi/setApiName/setOperation/method(String) for the operation,
 * baseUrl/setBaseUrl/url/setUrl for the base, param/addParam, ...).
 *
 * <p>The URL is {@code base + path + api}, where base is the base URL, else
 * {@code scheme://host/}, else {@link NetRequestManager#getDefaultBaseUrl()}. The host settings
 * ({@link NetClient#resolveUrl}) decide where it finally goes.
 */
public class NetRequest {
    private final String scheme;
    private final String host;
    private final String baseUrl;
    private final String path;
    private final String api;
    private final Map<String, Object> params;
    private final Map<String, String> headers;
    private final NetRequestType method;
    private final ThreadType threadType;
    private final boolean needCommonParams;
    private final boolean needAuth;
    private final boolean sign;
    private final boolean cancelable;
    private final String orderId;
    private final String tag;
    private final Type responseType;

    NetRequest(NetRequestBuilder b) {
        scheme = b.scheme;
        host = b.host;
        baseUrl = b.baseUrl;
        path = b.path;
        api = b.api;
        params = Collections.unmodifiableMap(new LinkedHashMap<>(b.params));
        headers = Collections.unmodifiableMap(new LinkedHashMap<>(b.headers));
        method = b.method;
        threadType = b.threadType;
        needCommonParams = b.needCommonParams;
        needAuth = b.needAuth;
        sign = b.sign;
        cancelable = b.cancelable;
        orderId = b.orderId;
        tag = b.tag;
        responseType = b.responseType;
    }

    /** The full URL before the host settings apply: base + path + api. */
    public String getUrl() {
        String base;
        if (!isEmpty(baseUrl)) {
            base = baseUrl;
        } else if (!isEmpty(host)) {
            base = (host.contains("://") ? host : (isEmpty(scheme) ? "https" : scheme) + "://" + host);
        } else {
            base = NetRequestManager.getInstance().getDefaultBaseUrl();
            if (!isEmpty(scheme) && base.contains("://")) {
                base = scheme + base.substring(base.indexOf("://"));
            }
        }
        String url = join(base, path);
        return join(url, api);
    }

    private static String join(String a, String b) {
        if (isEmpty(b)) {
            return a == null ? "" : a;
        }
        if (isEmpty(a)) {
            return b;
        }
        boolean as = a.endsWith("/");
        boolean bs = b.startsWith("/");
        if (as && bs) {
            return a + b.substring(1);
        }
        if (!as && !bs && !a.endsWith("?") && !a.endsWith("&")) {
            return a + "/" + b;
        }
        return a + b;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The operation name (last path segment), or the path when the request has none. */
    public String getApi() {
        if (!isEmpty(api)) {
            return api;
        }
        return path;
    }

    /** The tag callbacks receive: the order id when set, else the operation name, else the URL. */
    public String getTag() {
        if (!isEmpty(tag)) {
            return tag;
        }
        if (!isEmpty(orderId)) {
            return orderId;
        }
        String a = getApi();
        return isEmpty(a) ? getUrl() : a;
    }

    public String getHost() {
        return host;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getPath() {
        return path;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public NetRequestType getMethod() {
        return method;
    }

    public NetRequestType getRequestType() {
        return method;
    }

    public ThreadType getThreadType() {
        return threadType;
    }

    public boolean isNeedCommonParams() {
        return needCommonParams;
    }

    public boolean isNeedAuth() {
        return needAuth;
    }

    public boolean isSign() {
        return sign;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getOrderId() {
        return orderId;
    }

    /** The type the reply is parsed into when set on the builder; else the callback's T. */
    public Type getResponseType() {
        return responseType;
    }

    public NetRequestBuilder newBuilder() {
        NetRequestBuilder b = new NetRequestBuilder();
        b.scheme = scheme;
        b.host = host;
        b.baseUrl = baseUrl;
        b.path = path;
        b.api = api;
        b.params.putAll(params);
        b.headers.putAll(headers);
        b.method = method;
        b.threadType = threadType;
        b.needCommonParams = needCommonParams;
        b.needAuth = needAuth;
        b.sign = sign;
        b.cancelable = cancelable;
        b.orderId = orderId;
        b.tag = tag;
        b.responseType = responseType;
        return b;
    }

    @Override
    public String toString() {
        return "NetRequest{" + method + " " + getUrl() + " " + params + '}';
    }

    /** Builds a NetRequest. Each setter has the aliases callers use; all return the builder. */
    public static class NetRequestBuilder {
        String scheme;
        String host;
        String baseUrl;
        String path;
        String api;
        final Map<String, Object> params = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        NetRequestType method = NetRequestType.POST;
        ThreadType threadType = ThreadType.MAIN;
        boolean needCommonParams = true;
        boolean needAuth = true;
        boolean sign = true;
        boolean cancelable = true;
        String orderId;
        String tag;
        Type responseType;

        // ---- operation name (last path segment)
        public NetRequestBuilder api(String api) {
            this.api = api;
            return this;
        }

        public NetRequestBuilder setApi(String api) {
            return api(api);
        }

        public NetRequestBuilder setApiName(String api) {
            return api(api);
        }

        public NetRequestBuilder setOperation(String api) {
            return api(api);
        }

        public NetRequestBuilder operation(String api) {
            return api(api);
        }

        /** The operation name; {@link #method(NetRequestType)} sets the HTTP method. */
        public NetRequestBuilder method(String api) {
            return api(api);
        }

        // ---- where it goes
        public NetRequestBuilder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public NetRequestBuilder setBaseUrl(String baseUrl) {
            return baseUrl(baseUrl);
        }

        /** The base URL; a bare operation name (CityIdUtil's "dGeoReverse") is the {@link #api}. */
        public NetRequestBuilder url(String url) {
            return url != null && url.matches("[A-Za-z_][A-Za-z0-9_]*") ? api(url) : baseUrl(url);
        }

        public NetRequestBuilder setUrl(String url) {
            return baseUrl(url);
        }

        /** A host, with or without scheme; used when no base URL is set. */
        public NetRequestBuilder host(String host) {
            this.host = host;
            return this;
        }

        public NetRequestBuilder setHost(String host) {
            return host(host);
        }

        public NetRequestBuilder scheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public NetRequestBuilder path(String path) {
            this.path = path;
            return this;
        }

        public NetRequestBuilder setPath(String path) {
            return path(path);
        }

        // ---- params
        /** Adds a param; null values are left out; arrays, collections and maps go as JSON. */
        public NetRequestBuilder param(String key, Object value) {
            if (key != null) {
                if (value == null) {
                    params.remove(key);
                } else {
                    params.put(key, value);
                }
            }
            return this;
        }

        public NetRequestBuilder addParam(String key, Object value) {
            return param(key, value);
        }

        public NetRequestBuilder params(Map<String, ?> map) {
            if (map != null) {
                for (Map.Entry<String, ?> e : map.entrySet()) {
                    param(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public NetRequestBuilder addParams(Map<String, ?> map) {
            return params(map);
        }

        public NetRequestBuilder setParams(Map<String, ?> map) {
            params.clear();
            return params(map);
        }

        public NetRequestBuilder header(String name, String value) {
            if (name != null && value != null) {
                headers.put(name, value);
            }
            return this;
        }

        public NetRequestBuilder addHeader(String name, String value) {
            return header(name, value);
        }

        // ---- method
        public NetRequestBuilder method(NetRequestType type) {
            if (type != null) {
                this.method = type;
            }
            return this;
        }

        public NetRequestBuilder requestType(NetRequestType type) {
            return method(type);
        }

        public NetRequestBuilder setRequestType(NetRequestType type) {
            return method(type);
        }

        public NetRequestBuilder post(boolean post) {
            return method(post ? NetRequestType.POST : NetRequestType.GET);
        }

        public NetRequestBuilder setPost(boolean post) {
            return post(post);
        }

        public NetRequestBuilder setPostMethod(boolean post) {
            return post(post);
        }

        public NetRequestBuilder get() {
            return method(NetRequestType.GET);
        }

        // ---- callback thread
        public NetRequestBuilder thread(ThreadType type) {
            if (type != null) {
                this.threadType = type;
            }
            return this;
        }

        public NetRequestBuilder threadType(ThreadType type) {
            return thread(type);
        }

        public NetRequestBuilder setThreadType(ThreadType type) {
            return thread(type);
        }

        public NetRequestBuilder setCallbackThread(ThreadType type) {
            return thread(type);
        }

        // ---- flags
        /** Whether the common params (token, app version, ...) are added; default true. */
        public NetRequestBuilder setNeedCommonParams(boolean need) {
            this.needCommonParams = need;
            return this;
        }

        public NetRequestBuilder appendCommonParams(boolean need) {
            return setNeedCommonParams(need);
        }

        public NetRequestBuilder setNeedAuth(boolean need) {
            this.needAuth = need;
            return this;
        }

        public NetRequestBuilder signRequest(boolean sign) {
            this.sign = sign;
            return this;
        }

        public NetRequestBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The order the request is about; callbacks then get it as their tag. */
        public NetRequestBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public NetRequestBuilder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public NetRequestBuilder setTag(String tag) {
            return tag(tag);
        }

        /** Parses the reply into this type instead of the callback's type argument. */
        public NetRequestBuilder responseType(Type type) {
            this.responseType = type;
            return this;
        }

        public NetRequest build() {
            return new NetRequest(this);
        }
    }

    /** The builder under its other name. */
    public static class Builder extends NetRequestBuilder {
    }
}
