/*
 * One client serves every backend call. send builds a Handle, turns the NetRequest into an okhttp
 * Request, enqueues it and returns the handle. On okhttp's callback thread the body is read, HTTP
 * errors are split from replies, and handleBody parses the reply and picks onSuccess or onFailure.
 * Every delivery passes through post, which drops it if the handle is cancelled, checking once
 * before scheduling and again when it runs. Threads share the running set of enqueued handles, the
 * main-thread Handler made on first use, and each Handle's volatile call and cancelled fields.
 */
package com.didi.sdk.foundation.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.didi.sdk.envconfig.HostRouter;
import com.didi.sdk.foundation.net.core.NetRequestType;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends {@link NetRequest}s over HTTP (okhttp) and hands the reply to a {@link NetCallback}.
 *
 * <p>Flow: the request's URL goes through the host settings ({@link #resolveUrl}); its params get
 * the common params ({@link NetRequestManager}) and pass the request filters; GET sends them in the
 * query, POST as a form body. The reply is parsed with gson into the callback's type argument (or
 * the request's {@code responseType}): errno 0 reaches onSuccess, an HTTP error, a bad body or a
 * transport error reach onFailure (see NetCallback); a reply type with an errno field (a
 * BaseNetResponse or its own) reaches onSuccess whatever its errno (the callers read errno there),
 * any other type gets a non-zero errno in onFailure. Callbacks run on the main
 * thread, or on the network thread when the request says {@link ThreadType#WORKER}.
 *
 * <p>send, execute, sendRequest and sendNewRequest are the same call under the names callers use;
 * each returns a handle that {@link #cancel} takes (the request itself works too). A cancelled
 * request calls nothing back.
 */
public class NetClient {
    private static final String TAG = "NetClient";
    private static final NetClient INSTANCE = new NetClient();

    /**
     * serializeNulls makes encodeValue write null fields of params as JSON null rather than
     * leaving them out.
     */
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    /**
     * A concurrent set, because okhttp threads remove handles while cancel iterates. A handle
     * stays in it from enqueue until its reply or failure arrives.
     */
    private final Set<Handle> running = ConcurrentHashMap.newKeySet();
    /**
     * Made on first use in post. Two threads may each make one; both post to the main looper.
     */
    private volatile Handler mainHandler;

    protected NetClient() {
    }

    public static NetClient getInstance() {
        return INSTANCE;
    }

    public static NetClient instance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- static helpers

    /** A URL (or host + path without scheme) as the host settings route it. */
    public static String resolveUrl(String url) {
        return HostRouter.route(url);
    }

    /** "https" for a missing scheme; else the scheme without "://". */
    public static String resolveScheme(String scheme) {
        if (scheme == null || scheme.trim().isEmpty()) {
            return "https";
        }
        String s = scheme.trim();
        int p = s.indexOf("://");
        return (p >= 0 ? s.substring(0, p) : s).toLowerCase(java.util.Locale.ROOT);
    }

    /** The base URL of requests that name only an operation. */
    public static String getBaseUrl(Context context) {
        // The context is not used; the URL comes from NetRequestManager.
        return NetRequestManager.getInstance().getDefaultBaseUrl();
    }

    // ---------------------------------------------------------------- sending

    public <T> Object send(NetRequest request, NetCallback<T> callback) {
        // A null request throws here instead of reaching the callback.
        if (request == null) {
            throw new IllegalArgumentException("request is null");
        }
        // The handle exists before the request is built, so a build failure is still reported
        // through it and returned.
        final Handle handle = new Handle(request);
        // The reply type is resolved here on the caller's thread, before anything is enqueued.
        final Type type = responseType(request, callback);
        final Request httpRequest;
        try {
            httpRequest = toHttpRequest(request);
        } catch (RuntimeException e) {
            Log.w(TAG, "bad request " + request + ": " + e);
            deliverFailure(handle, callback, new BaseNetResponse(BaseNetResponse.ERRNO_NETWORK, String.valueOf(e.getMessage())));
            return handle;
        }
        Call call = HostRouter.client().newCall(httpRequest);
        // The call is stored before enqueueing. A cancel that arrives after this point cancels it,
        // okhttp reports that through onFailure, and post drops the report.
        handle.call = call;
        running.add(handle);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Removed first, so cancel by request no longer reaches this handle. Cancelling
                // the handle itself still stops the delivery.
                running.remove(handle);
                deliverFailure(handle, callback, new BaseNetResponse(BaseNetResponse.ERRNO_NETWORK,
                        e.getClass().getSimpleName() + ": " + e.getMessage()));
            }

            @Override
            public void onResponse(Call c, Response response) {
                running.remove(handle);
                String body;
                int code = response.code();
                // Try-with-resources closes the body even when reading it fails. A read error
                // fails with ERRNO_NETWORK.
                try (ResponseBody rb = response.body()) {
                    body = rb == null ? "" : rb.string();
                } catch (IOException e) {
                    deliverFailure(handle, callback, new BaseNetResponse(BaseNetResponse.ERRNO_NETWORK, e.toString()));
                    return;
                }
                // A non-2xx status becomes the errno and the body is dropped: a 503 gives errno
                // 503 with errmsg "HTTP 503".
                if (!response.isSuccessful()) {
                    deliverFailure(handle, callback, new BaseNetResponse(code, "HTTP " + code));
                    return;
                }
                // Parsing runs on okhttp's thread, and only the delivery is posted.
                handleBody(handle, callback, type, body);
            }
        });
        return handle;
    }

    /**
     * execute, sendRequest and sendNewRequest all forward to send.
     */
    public <T> Object execute(NetRequest request, NetCallback<T> callback) {
        return send(request, callback);
    }

    public <T> Object sendRequest(NetRequest request, NetCallback<T> callback) {
        return send(request, callback);
    }

    public <T> Object sendNewRequest(NetRequest request, NetCallback<T> callback) {
        return send(request, callback);
    }

    /** Cancels a handle from send (or every running call of a NetRequest); null is ignored. */
    public void cancel(Object handleOrRequest) {
        if (handleOrRequest == null) {
            return;
        }
        if (handleOrRequest instanceof Handle) {
            ((Handle) handleOrRequest).cancel();
            return;
        }
        // Compares by identity with the handles still running. Once a reply has arrived,
        // cancelling by request no longer stops its queued callback, but cancelling its handle
        // does.
        for (Handle h : running) {
            if (h.request == handleOrRequest) {
                h.cancel();
            }
        }
    }

    // ---------------------------------------------------------------- internals

    Request toHttpRequest(NetRequest request) {
        String url = resolveUrl(request.getUrl());
        // The copy keeps insertion order and leaves the request's own map untouched by common
        // params and filters.
        Map<String, Object> params = new LinkedHashMap<>(request.getParams());
        NetRequestManager.getInstance().addCommonParams(request, params);
        NetRequestManager.getInstance().applyFilters(url, params);
        // An entry with an empty name is dropped. This runs after the filters, so one they add is
        // dropped too.
        params.remove("");
        // HttpUrl.parse returns null for text that is not an http or https URL. The exception
        // thrown below is caught in send.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("not a URL: " + url);
        }
        Request.Builder rb = new Request.Builder();
        // Request.Builder.header replaces any earlier value for the same name.
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            rb.header(h.getKey(), h.getValue());
        }
        // Every method other than GET goes as a POST form.
        if (request.getMethod() == NetRequestType.GET) {
            HttpUrl.Builder ub = httpUrl.newBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // A list param [1,2] becomes the JSON text "[1,2]" and is then percent-encoded
                // into the query.
                ub.addQueryParameter(e.getKey(), encodeValue(e.getValue()));
            }
            rb.url(ub.build()).get();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                fb.add(e.getKey(), encodeValue(e.getValue()));
            }
            rb.url(httpUrl).post(fb.build());
        }
        return rb.build();
    }

    /** Strings and numbers as text; arrays, collections, maps and objects as JSON. */
    String encodeValue(Object v) {
        // A null value is still sent, with an empty value.
        if (v == null) {
            return "";
        }
        if (v instanceof CharSequence || v instanceof Number || v instanceof Boolean || v instanceof Character
                || v instanceof Enum) {
            // An enum is sent as its toString, a Boolean as "true" or "false".
            return String.valueOf(v);
        }
        if (v instanceof JsonElement) {
            return v.toString();
        }
        if (v.getClass().isArray() || v instanceof Collection || v instanceof Map) {
            return gson.toJson(v);
        }
        // Matched by class name, so org.json objects give their own JSON text instead of gson
        // reflecting over their fields.
        if (v.getClass().getName().startsWith("org.json.")) {
            return v.toString();
        }
        // Any other object is gson's field JSON, with null fields included.
        return gson.toJson(v);
    }

    /**
     * The request's responseType wins. Otherwise the callback class's type argument for T is used.
     * If the callback is null, leaves T open, or resolution fails, BaseNetResponse is used.
     */
    static Type responseType(NetRequest request, NetCallback<?> callback) {
        if (request.getResponseType() != null) {
            return request.getResponseType();
        }
        if (callback == null) {
            return BaseNetResponse.class;
        }
        try {
            TypeVariable<?> tv = NetCallback.class.getTypeParameters()[0];
            Type t = TypeToken.of(callback.getClass()).resolveType(tv).getType();
            if (t instanceof TypeVariable) {
                return BaseNetResponse.class;
            }
            return t;
        } catch (RuntimeException e) {
            return BaseNetResponse.class;
        }
    }

    private <T> void handleBody(Handle handle, NetCallback<T> callback, Type type, String body) {
        Class<?> raw = TypeToken.of(type).getRawType();
        // String and CharSequence get the raw body untouched, whether or not it is JSON and
        // whatever its errno.
        if (raw == String.class || raw == CharSequence.class) {
            deliverSuccess(handle, callback, body);
            return;
        }
        // An Object type is parsed as BaseNetResponse, so the envelope's fields are filled.
        if (raw == Object.class) {
            raw = BaseNetResponse.class;
            type = BaseNetResponse.class;
        }
        JsonElement root;
        try {
            root = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            deliverFailure(handle, callback, new BaseNetResponse(BaseNetResponse.ERRNO_PARSE, "not JSON: " + e.getMessage()));
            return;
        }
        // errno stays 0 when the root is not an object or has no errno, so a top-level array
        // counts as success.
        int errno = 0;
        String errmsg = null;
        if (root != null && root.isJsonObject()) {
            JsonObject o = root.getAsJsonObject();
            errno = intOf(o.get("errno"));
            JsonElement m = o.get("errmsg");
            // A string errmsg is used as is. An object or array errmsg is kept as its JSON text.
            errmsg = m == null || m.isJsonNull() ? null : (m.isJsonPrimitive() ? m.getAsString() : m.toString());
        }
        Object parsed;
        try {
            parsed = gson.fromJson(root, type);
        } catch (RuntimeException e) {
            // When the body does not fit the type but errno is non-zero, the backend's error is
            // reported: errno 101 with unexpected data gives a failure with 101, not ERRNO_PARSE.
            if (errno != 0) {
                deliverFailure(handle, callback, new BaseNetResponse(errno, errmsg));
            } else {
                deliverFailure(handle, callback, new BaseNetResponse(BaseNetResponse.ERRNO_PARSE,
                        "reply is not a " + type.getTypeName() + ": " + e.getMessage()));
            }
            return;
        }
        // The check uses the parsed object's runtime class, and every BaseNetResponse subclass
        // passes it. Such a reply with errno 5 reaches onSuccess.
        if (errno != 0 && parsed != null && carriesErrno(parsed.getClass())) {
            // a reply type that carries errno: its caller reads errno in onSuccess
            // (CarStatusManager's off checks, the cancel's 2801 "pay first")
            deliverSuccess(handle, callback, parsed);
            return;
        }
        // For other types the failure carries the envelope's errno and errmsg.
        if (errno != 0) {
            BaseNetResponse failure = parsed instanceof BaseNetResponse ? (BaseNetResponse) parsed
                    : new BaseNetResponse(errno, errmsg);
            deliverFailure(handle, callback, failure);
            return;
        }
        deliverSuccess(handle, callback, parsed);
    }

    private static boolean carriesErrno(Class<?> c) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                com.google.gson.annotations.SerializedName n = f.getAnnotation(com.google.gson.annotations.SerializedName.class);
                if ("errno".equals(n != null ? n.value() : f.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Examples: 7 or "7" give 7, "3.5" fails getAsInt and parses as a double to give 3, "abc",
     * true, objects, arrays and a missing value give 0.
     */
    private static int intOf(JsonElement e) {
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            try {
                return (int) Double.parseDouble(e.getAsString().trim());
            } catch (RuntimeException ex2) {
                return 0;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void deliverSuccess(final Handle handle, final NetCallback<T> callback, final Object value) {
        if (callback == null) {
            return;
        }
        post(handle, new Runnable() {
            @Override
            public void run() {
                // The tag is read when the callback runs. The cast trusts that the resolved type
                // matches T.
                callback.onSuccess(handle.request.getTag(), (T) value);
            }
        });
    }

    private <T> void deliverFailure(final Handle handle, final NetCallback<T> callback, final BaseNetResponse r) {
        // Logged even when there is no callback or the handle is cancelled.
        Log.i(TAG, handle.request.getApi() + " failed: " + r);
        if (callback == null) {
            return;
        }
        post(handle, new Runnable() {
            @Override
            public void run() {
                callback.onFailure(handle.request.getTag(), r);
            }
        });
    }

    private void post(final Handle handle, final Runnable r) {
        // Checked again inside the runnable, because cancel can come between scheduling and
        // running.
        if (handle.cancelled) {
            return;
        }
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                if (!handle.cancelled) {
                    r.run();
                }
            }
        };
        // A WORKER delivery runs inline on the current thread: okhttp's thread, or the caller's
        // for a build failure. Main-thread deliveries are always posted, even from the main
        // thread, so they never run inside send.
        if (handle.request.getThreadType() == ThreadType.WORKER) {
            guarded.run();
        } else {
            Handler h = mainHandler;
            if (h == null) {
                h = new Handler(Looper.getMainLooper());
                mainHandler = h;
            }
            h.post(guarded);
        }
    }

    /** What send returns: cancel it through {@link #cancel}. */
    public static final class Handle {
        final NetRequest request;
        /**
         * Null until enqueued, and it stays null when the request could not be built.
         */
        volatile Call call;
        volatile boolean cancelled;

        Handle(NetRequest request) {
            this.request = request;
        }

        public NetRequest getRequest() {
            return request;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * The flag is set before the call is cancelled, so the failure okhttp reports for the
         * cancelled call is dropped in post.
         */
        void cancel() {
            cancelled = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        @Override
        public String toString() {
            return "NetClient.Handle{" + request.getApi() + (cancelled ? ", cancelled" : "") + '}';
        }
    }

}
