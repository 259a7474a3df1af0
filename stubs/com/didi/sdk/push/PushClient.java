// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.didi.sdk.dpush.DPushManager;
import com.didi.sdk.envconfig.HostRouter;
import com.didi.sdk.tpush.manager.TPushManager;
import com.didichuxing.foundation.service.ServiceLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the maker's long-connection push client. The connection is a long poll of the
 * push host (option ip:port, through the app's host settings: the backend stand-in's
 * {@code /_push/poll}), which answers the frames queued for the option's token. Each frame
 * (msgType + bytes) goes, on the main thread, to the PushReceiveListeners (registered and added)
 * and to the DPush listeners of its type (DPushManager). Connection changes go to the
 * PushConnectionListeners and TPushManager's listeners. Uplink frames are posted to
 * {@code /_push/up}.
 */
public final class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    private static final long POLL_WAIT_MS = 15_000;

    private final CopyOnWriteArraySet<PushReceiveListener> receivers = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<PushConnectionListener> connectionListeners = new CopyOnWriteArraySet<>();
    private final AtomicLong seq = new AtomicLong(1);
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile PushOption option;
    private volatile Thread thread;
    private volatile boolean connected;
    private volatile boolean registeredLoaded;
    private OkHttpClient http;

    private PushClient() {
    }

    public static PushClient getClient() {
        return INSTANCE;
    }

    public void setOption(PushOption option) {
        this.option = option;
    }

    public PushOption getOption() {
        PushOption o = option;
        return o != null ? o : new PushOption.Builder().build();
    }

    public void addPushReceiveListener(PushReceiveListener l) {
        if (l != null) {
            receivers.add(l);
        }
    }

    public void removePushReceiveListener(PushReceiveListener l) {
        receivers.remove(l);
    }

    public void addConnectionListener(PushConnectionListener l) {
        if (l != null) {
            connectionListeners.add(l);
        }
    }

    public void removeConnectionListener(PushConnectionListener l) {
        connectionListeners.remove(l);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isRunning() {
        Thread t = thread;
        return t != null && t.isAlive();
    }

    /** Opens the connection with the option set; does nothing while it runs. */
    public synchronized void startPush() {
        if (isRunning()) {
            return;
        }
        loadRegistered();
        final Thread t = new Thread(this::run, "push-connection");
        t.setDaemon(true);
        thread = t;
        t.start();
    }

    /** Reconnects: the running connection (if any) is dropped and a new one opened. */
    public synchronized void startPushInternal() {
        stopPush();
        startPush();
    }

    /**
     * The running poll is not interrupted: the push server may already have handed it pushes, which
     * it still delivers before it ends.
     */
    public synchronized void stopPush() {
        thread = null;
        setConnected(false, 0, "stopped");
    }

    /**
     * Sends an uplink frame. seqOut (8 bytes, may be null) gets its sequence id, lowest byte first.
     * @return 0 when handed to the connection, -1 when not connected
     */
    public int sendRequest(final int msgType, final byte[] data, byte[] seqOut) {
        long id = seq.getAndIncrement();
        if (seqOut != null) {
            for (int i = 0; i < Math.min(8, seqOut.length); i++) {
                seqOut[i] = (byte) (id >>> (8 * i));
            }
        }
        final PushOption o = option;
        if (!connected || o == null) {
            return -1;
        }
        final String b64 = Base64.encodeToString(data == null ? new byte[0] : data, Base64.NO_WRAP);
        Thread up = new Thread(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("token", o.getToken());
            body.addProperty("msg_type", msgType);
            body.addProperty("seq", id);
            body.addProperty("data_b64", b64);
            Request r = new Request.Builder().url(base(o).newBuilder().addPathSegments("_push/up").build())
                    .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
            try (Response ignored = client().newCall(r).execute()) {
                PushLog.d("uplink " + msgType + " sent");
            } catch (IOException e) {
                PushLog.w("uplink " + msgType + " failed: " + e);
            }
        }, "push-uplink");
        up.setDaemon(true);
        up.start();
        return 0;
    }

    // ---------------------------------------------------------------- connection

    private synchronized OkHttpClient client() {
        if (http == null) {
            http = HostRouter.newClientBuilder().readTimeout(POLL_WAIT_MS + 10_000, TimeUnit.MILLISECONDS).build();
        }
        return http;
    }

    private static HttpUrl base(PushOption o) {
        String host = o.getIp() == null || o.getIp().isEmpty() ? "push.invalid" : o.getIp();
        String u = host.contains("://") ? host : "http://" + host + (o.getPort() > 0 ? ":" + o.getPort() : "");
        HttpUrl url = HttpUrl.parse(HostRouter.route(u));
        if (url == null) {
            throw new IllegalArgumentException("bad push address " + u);
        }
        return url.newBuilder().encodedPath("/").build();
    }

    private void run() {
        long backoff = 500;
        while (thread == Thread.currentThread()) {
            PushOption o = option;
            if (o == null) {
                setConnected(false, -1, "no option");
                return;
            }
            try {
                HttpUrl url = base(o).newBuilder().addPathSegments("_push/poll")
                        .addQueryParameter("token", o.getToken() == null ? "" : o.getToken())
                        .addQueryParameter("wait_ms", String.valueOf(connected ? POLL_WAIT_MS : 0)).build();
                String text;
                try (Response resp = client().newCall(new Request.Builder().url(url).get().build()).execute()) {
                    if (!resp.isSuccessful()) {
                        throw new IOException("HTTP " + resp.code());
                    }
                    text = resp.body() == null ? "{}" : resp.body().string();
                }
                backoff = 500;
                if (thread == Thread.currentThread()) {
                    setConnected(true, 0, "connected");
                }
                JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
                JsonArray pushes = reply.has("pushes") ? reply.getAsJsonArray("pushes") : new JsonArray();
                for (JsonElement e : pushes) {
                    JsonObject p = e.getAsJsonObject();
                    if (!p.has("msg_type") || !p.has("data_b64")) {
                        PushLog.w("frame without msg_type/data: " + p);
                        continue;
                    }
                    int msgType = p.get("msg_type").getAsInt();
                    byte[] data = Base64.decode(p.get("data_b64").getAsString(), Base64.NO_WRAP);
                    long id = p.has("id") ? p.get("id").getAsLong() : 0;
                    deliver(msgType, id, data);
                }
            } catch (IOException | RuntimeException e) {
                if (thread != Thread.currentThread()) {
                    return;
                }
                setConnected(false, -1, e.toString());
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException ie) {
                    return;
                }
                backoff = Math.min(5_000, backoff * 2);
            }
        }
    }

    private void deliver(final int msgType, final long id, final byte[] data) {
        main.post(() -> {
            ByteArrayPushResponse r = new ByteArrayPushResponse(msgType, id, data);
            for (PushReceiveListener l : receivers) {
                try {
                    l.onReceive(r);
                } catch (RuntimeException e) {
                    PushLog.e("receiver " + l.getClass().getName() + " failed: " + e);
                }
            }
            DPushManager.getInstance().dispatch(msgType, data);
        });
    }

    private void setConnected(final boolean now, final int code, final String msg) {
        if (connected == now && code == 0) {
            return;
        }
        connected = now;
        main.post(() -> {
            PushConnResult r = new PushConnResult(now ? 0 : code, msg);
            for (PushConnectionListener l : connectionListeners) {
                try {
                    l.onConnection(r);
                } catch (RuntimeException e) {
                    PushLog.e("connection listener failed: " + e);
                }
            }
            TPushManager.getInstance().notifyConnectionChanged(now, code);
        });
    }

    private void loadRegistered() {
        if (registeredLoaded) {
            return;
        }
        registeredLoaded = true;
        for (PushReceiveListener l : ServiceLoader.load(PushReceiveListener.class)) {
            addPushReceiveListener(l);
        }
        for (PushConnectionListener l : ServiceLoader.load(PushConnectionListener.class)) {
            addConnectionListener(l);
        }
    }
}
