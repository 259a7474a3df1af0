package com.didi.sdk.envconfig;

import com.didi.sdk.envconfig.envset.util.UrlRewriter;
import com.didi.sdk.envsetbase.EnvSetManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one place that decides where the app's HTTP goes.
 *
 * <p>Setting: the system property {@code driver.backend.url} (for example
 * {@code http://127.0.0.1:43123}, the backend stand-in's address). When it is set, every URL the
 * app builds (HostUrlConfig through NetClient.resolveUrl, NetClient, the RPC stand-in, SDK clients
 * made with {@link #newClientBuilder()}) keeps its path and query and goes to that origin. Other
 * replacements can be stored in EnvSetManager (the env screens).
 *
 * <p>Guard: a client from here refuses any host that is not loopback after routing (IOException,
 * so the caller's failure path runs), so no run or test reaches a host the code names. Set
 * {@code driver.allowExternalHosts=true} to lift it.
 */
public final class HostRouter {
    public static final String BACKEND_PROPERTY = "driver.backend.url";
    public static final String ALLOW_EXTERNAL_PROPERTY = "driver.allowExternalHosts";

    private static volatile OkHttpClient client;

    private HostRouter() {
    }

    /** The backend origin set by {@link #BACKEND_PROPERTY}, or null. */
    public static String backendUrl() {
        String v = System.getProperty(BACKEND_PROPERTY);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    /** Points every host at the given origin (same as setting the system property). */
    public static void setBackendUrl(String origin) {
        if (origin == null) {
            System.clearProperty(BACKEND_PROPERTY);
        } else {
            System.setProperty(BACKEND_PROPERTY, origin);
        }
    }

    /** Adds https:// to a URL without scheme, applies the replacements, then the backend origin when set. */
    public static String route(String url) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        if (u.isEmpty()) {
            return u;
        }
        if (!u.contains("://")) {
            u = "https://" + (u.startsWith("//") ? u.substring(2) : u);
        }
        String routed = UrlRewriter.rewrite(u, EnvSetManager.getUrlReplacements());
        String backend = backendUrl();
        return backend == null || routed == null ? routed : UrlRewriter.withOrigin(routed, backend);
    }

    /** Whether a request may go to this host: loopback, unless external hosts are allowed. */
    public static boolean isAllowed(String host) {
        if (Boolean.getBoolean(ALLOW_EXTERNAL_PROPERTY)) {
            return true;
        }
        return "127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host)
                || "::1".equals(host) || "[::1]".equals(host);
    }

    /** The okhttp interceptor that routes each request and applies the guard. */
    public static Interceptor routingInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request req = chain.request();
                String routed = route(req.url().toString());
                HttpUrl url = HttpUrl.parse(routed);
                if (url == null) {
                    throw new IOException("bad URL after routing: " + routed);
                }
                if (!isAllowed(url.host())) {
                    throw new IOException("host " + url.host() + " is not the backend stand-in; set -D"
                            + BACKEND_PROPERTY);
                }
                if (!url.equals(req.url())) {
                    req = req.newBuilder().url(url).header("X-Original-Host", req.url().host()).build();
                }
                return chain.proceed(req);
            }
        };
    }

    /** A client builder with routing and the guard; SDKs with their own client start from it. */
    public static OkHttpClient.Builder newClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(routingInterceptor());
    }

    /** The shared client (NetClient, the RPC stand-in). */
    public static OkHttpClient client() {
        OkHttpClient c = client;
        if (c == null) {
            synchronized (HostRouter.class) {
                c = client;
                if (c == null) {
                    c = newClientBuilder().build();
                    client = c;
                }
            }
        }
        return c;
    }
}
