// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.rpc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.foundation.codec.Deserializer;
import com.didichuxing.foundation.codec.Serializer;
import com.didichuxing.foundation.codec.StringDeserializer;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.io.Streams;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpRequestBody;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClientFactory;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.net.rpc.http.annotation.ContentType;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.HeaderParameter;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Param;
import com.didichuxing.foundation.rpc.annotation.Parameter;
import com.didichuxing.foundation.rpc.annotation.ParameterMap;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Retry;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.google.common.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for the maker's RPC service factory: turns an annotated {@link RpcService} interface
 * into HTTP calls.
 *
 * <p>Per method: URL = base + the interface's {@link Path} + the method's {@link Path}; GET with
 * {@link Get}, else POST. {@link Parameter}/{@link Param}/{@link ParameterMap} go in the query (GET)
 * or the body (POST); {@link QueryParameter} always in the query; {@link BodyParameter} "" makes
 * the argument the whole body, a named one a body field; {@link HeaderParameter} adds headers. The
 * body is written by the {@link Serialization} class (form when none), its type by
 * {@link ContentType}. The reply is read by the {@link Deserialization} class (gson into the
 * callback's type when none; a String callback gets the text). Interceptors: those of
 * HttpRpcClientFactory, then the interface's and method's {@link Interception}.
 *
 * <p>With a callback argument the call runs on a worker and the callback runs on its
 * {@link TargetThread} (main by default); the method returns a Future. Without one the call runs
 * on the calling thread and returns the read value. A non-2xx status is an IOException.
 */
public class RpcServiceFactory {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "rpc-call");
        t.setDaemon(true);
        return t;
    });

    private final Context context;

    public RpcServiceFactory(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <T extends RpcService> T newRpcService(Class<T> service, String baseUrl) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new Invoker(service, baseUrl));
    }

    public <T extends RpcService> T newRpcService(Class<T> service, android.net.Uri baseUri) {
        return newRpcService(service, baseUri == null ? null : baseUri.toString());
    }

    /** The client used for a scheme (the same HTTP client for http and https). */
    public RpcClient<?, ?> getRpcClient(String scheme) {
        return new HttpRpcClientFactory().newRpcClient();
    }

    private static final class Invoker implements InvocationHandler {
        private final Class<?> service;
        private final String baseUrl;

        Invoker(Class<?> service, String baseUrl) {
            this.service = service;
            this.baseUrl = baseUrl;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return service.getName() + "@RpcServiceFactory(" + baseUrl + ")";
                }
            }
            final Call call = new Call(service, baseUrl, method, args == null ? new Object[0] : args);
            if (call.callback == null) {
                return call.executeAndRead();
            }
            Future<?> f = EXECUTOR.submit(call::runAsync);
            return method.getReturnType() == void.class ? null : f;
        }
    }

    private static final class Call {
        final Method method;
        final Rpc.Callback<Object> callback;
        final ThreadType thread;
        final Type resultType;
        final HttpRpcRequest request;
        final HttpRpcClient client;
        final int retries;
        final Class<? extends Deserializer> deserializer;

        @SuppressWarnings("unchecked")
        Call(Class<?> service, String baseUrl, Method method, Object[] args) throws IOException {
            this.method = method;
            Annotation[][] pa = method.getParameterAnnotations();
            Type[] pt = method.getGenericParameterTypes();
            Rpc.Callback<Object> cb = null;
            Type cbType = null;
            ThreadType th = null;
            Map<String, Object> query = new LinkedHashMap<>();
            Map<String, Object> params = new LinkedHashMap<>();
            Map<String, Object> bodyFields = new LinkedHashMap<>();
            Map<String, String> headers = new LinkedHashMap<>();
            Object wholeBody = null;
            boolean hasWholeBody = false;
            for (int i = 0; i < args.length; i++) {
                Object a = args[i];
                if (a instanceof Rpc.Callback) {
                    cb = (Rpc.Callback<Object>) a;
                    cbType = callbackType(pt[i], a);
                }
                for (Annotation an : pa[i]) {
                    if (an instanceof TargetThread) {
                        th = ((TargetThread) an).value();
                    } else if (an instanceof Parameter) {
                        put(params, ((Parameter) an).value(), a);
                    } else if (an instanceof Param) {
                        put(params, ((Param) an).value(), a);
                    } else if (an instanceof ParameterMap) {
                        put(params, "", a);
                    } else if (an instanceof QueryParameter) {
                        put(query, ((QueryParameter) an).value(), a);
                    } else if (an instanceof HeaderParameter) {
                        Map<String, Object> h = new LinkedHashMap<>();
                        put(h, ((HeaderParameter) an).value(), a);
                        for (Map.Entry<String, Object> e : h.entrySet()) {
                            headers.put(e.getKey(), String.valueOf(e.getValue()));
                        }
                    } else if (an instanceof BodyParameter) {
                        String name = ((BodyParameter) an).value();
                        if (name == null || name.isEmpty()) {
                            wholeBody = a;
                            hasWholeBody = true;
                        } else if (a != null) {
                            bodyFields.put(name, a);
                        }
                    }
                }
            }
            if (th == null) {
                TargetThread t = method.getAnnotation(TargetThread.class);
                th = t == null ? ThreadType.MAIN : t.value();
            }
            this.callback = cb;
            this.thread = th;
            this.resultType = cb != null ? cbType : method.getGenericReturnType();

            boolean get = method.isAnnotationPresent(Get.class);
            String url = join(join(baseUrl, pathOf(service.getAnnotation(Path.class))),
                    pathOf(method.getAnnotation(Path.class)));
            if (get) {
                query.putAll(params);
                query.putAll(bodyFields);
            }
            if (!query.isEmpty()) {
                url = url + (url.contains("?") ? "&" : "?") + FormSerializer.encode(query);
            }
            HttpRpcRequest.Builder rb = new HttpRpcRequest.Builder().setUrl(url);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                rb.addHeader(h.getKey(), h.getValue());
            }
            if (get) {
                rb.get();
            } else {
                Object body;
                if (hasWholeBody) {
                    if (wholeBody instanceof Map && (!params.isEmpty() || !bodyFields.isEmpty())) {
                        Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) wholeBody);
                        m.putAll(params);
                        m.putAll(bodyFields);
                        body = m;
                    } else {
                        body = wholeBody;
                    }
                } else {
                    Map<String, Object> m = new LinkedHashMap<>(params);
                    m.putAll(bodyFields);
                    body = m;
                }
                Serializer<Object> ser = serializer(service, method);
                String ct = contentType(service, method, ser);
                byte[] bytes = Streams.readFully(ser.serialize(body));
                rb.post(HttpRequestBody.newInstance(MimeType.parse(ct), bytes));
            }
            this.request = rb.build();

            HttpRpcClient.Builder cbuilder = new HttpRpcClientFactory().newRpcClient().newBuilder();
            addInterceptors(cbuilder, service.getAnnotation(Interception.class));
            addInterceptors(cbuilder, method.getAnnotation(Interception.class));
            this.client = cbuilder.build();
            Retry r = method.getAnnotation(Retry.class);
            if (r == null) {
                r = service.getAnnotation(Retry.class);
            }
            this.retries = r == null ? 0 : Math.max(0, r.value());
            Deserialization d = method.getAnnotation(Deserialization.class);
            if (d == null) {
                d = service.getAnnotation(Deserialization.class);
            }
            this.deserializer = d == null ? null : d.value();
        }

        Object executeAndRead() throws IOException {
            IOException last = null;
            for (int attempt = 0; attempt <= retries; attempt++) {
                try {
                    HttpRpcResponse resp = client.execute(request);
                    if (!resp.isSuccessful()) {
                        throw new IOException("HTTP " + resp.getStatus() + " " + resp.getReason() + " for " + request.getUrl());
                    }
                    return read(resp);
                } catch (IOException e) {
                    last = e;
                }
            }
            throw last;
        }

        void runAsync() {
            Object value;
            try {
                value = executeAndRead();
            } catch (IOException e) {
                deliver(() -> callback.onFailure(e));
                return;
            } catch (RuntimeException e) {
                IOException io = new IOException(e.toString(), e);
                deliver(() -> callback.onFailure(io));
                return;
            }
            final Object v = value;
            deliver(() -> callback.onSuccess(v));
        }

        private void deliver(Runnable r) {
            if (thread == ThreadType.MAIN) {
                new Handler(Looper.getMainLooper()).post(r);
            } else {
                r.run();
            }
        }

        private Object read(HttpRpcResponse resp) throws IOException {
            Deserializer<?> d = deserializerFor();
            if (resp.getEntity() == null) {
                return null;
            }
            return d.deserialize(resp.getEntity().getContent());
        }

        private Deserializer<?> deserializerFor() throws IOException {
            Type t = resultType == null ? Object.class : resultType;
            Class<?> raw = TypeToken.of(t).getRawType();
            if (deserializer == null) {
                return raw == String.class ? new StringDeserializer() : new GsonDeserializer<>(t);
            }
            try {
                try {
                    return deserializer.getConstructor(Type.class).newInstance(t);
                } catch (NoSuchMethodException e) {
                    Deserializer<?> d = deserializer.getConstructor().newInstance();
                    if (d instanceof GsonDeserializer && raw != Object.class) {
                        return new GsonDeserializer<>(t);
                    }
                    return d;
                }
            } catch (ReflectiveOperationException e) {
                throw new IOException("cannot make " + deserializer.getName(), e);
            }
        }

        @SuppressWarnings("unchecked")
        private static Serializer<Object> serializer(Class<?> service, Method method) throws IOException {
            Serialization s = method.getAnnotation(Serialization.class);
            if (s == null) {
                s = service.getAnnotation(Serialization.class);
            }
            if (s == null) {
                return (Serializer<Object>) (Serializer<?>) new FormSerializer();
            }
            try {
                return (Serializer<Object>) s.value().getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IOException("cannot make " + s.value().getName(), e);
            }
        }

        private static String contentType(Class<?> service, Method method, Serializer<?> ser) {
            ContentType c = method.getAnnotation(ContentType.class);
            if (c == null) {
                c = service.getAnnotation(ContentType.class);
            }
            if (c != null && c.value() != null && !c.value().isEmpty()) {
                return c.value();
            }
            String t = ser.getContentType();
            return t == null ? "application/x-www-form-urlencoded" : t;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private static void addInterceptors(HttpRpcClient.Builder b, Interception in) throws IOException {
            if (in == null) {
                return;
            }
            for (Class<? extends RpcInterceptor> c : in.value()) {
                try {
                    b.addInterceptor((RpcInterceptor) c.getConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IOException("cannot make interceptor " + c.getName(), e);
                }
            }
        }

        private static Type callbackType(Type declared, Object cb) {
            if (declared instanceof ParameterizedType) {
                Type[] a = ((ParameterizedType) declared).getActualTypeArguments();
                if (a.length == 1 && !(a[0] instanceof java.lang.reflect.TypeVariable)
                        && !(a[0] instanceof java.lang.reflect.WildcardType)) {
                    return a[0];
                }
            }
            try {
                Type t = TypeToken.of(cb.getClass()).resolveType(Rpc.Callback.class.getTypeParameters()[0]).getType();
                return t instanceof java.lang.reflect.TypeVariable ? Object.class : t;
            } catch (RuntimeException e) {
                return Object.class;
            }
        }

        @SuppressWarnings("unchecked")
        private static void put(Map<String, Object> into, String name, Object value) {
            if (value == null) {
                return;
            }
            if ((name == null || name.isEmpty()) && value instanceof Map) {
                for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        into.put(String.valueOf(e.getKey()), e.getValue());
                    }
                }
            } else if (name != null && !name.isEmpty()) {
                into.put(name, value);
            }
        }

        private static String pathOf(Path p) {
            return p == null ? null : p.value();
        }

        private static String join(String a, String b) {
            if (b == null || b.isEmpty()) {
                return a == null ? "" : a;
            }
            if (a == null || a.isEmpty()) {
                return b;
            }
            if (a.endsWith("/") && b.startsWith("/")) {
                return a + b.substring(1);
            }
            if (!a.endsWith("/") && !b.startsWith("/")) {
                return a + "/" + b;
            }
            return a + b;
        }
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
