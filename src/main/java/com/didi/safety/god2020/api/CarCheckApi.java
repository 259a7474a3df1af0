/*
 * Posts each backend operation as a multipart form to the base address plus the operation name,
 * with SafetyHttp's common params merged under the call's own fields. OkHttp runs the call off the
 * main thread, and both success and failure are posted back to the main looper, so callbacks may
 * touch views. analyzeVin and checkX1Rule hand the reply's text to a SafetyCallback, which parses
 * it into its typed result; the other calls give the raw text to an RpcService callback.
 */
package com.didi.safety.god2020.api;

import android.os.Handler;
import android.os.Looper;

import com.didi.safety.god.http.SafetyCallback;
import com.didi.safety.god.http.SafetyHttp;
import com.didi.sdk.envconfig.HostRouter;
import com.didichuxing.dfbasesdk.http.body.FilePart;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The vehicle check's backend calls on the risk gateway: the encrypted photo upload, the VIN
 * lookup, the car model rule check and the card's OCR info. Replies reach the callers on the main
 * thread as the reply's text.
 */
public final class CarCheckApi {
    private static final String BASE = "https://security.example/sec/risk-gateway/common/";
    private static final CarCheckApi INSTANCE = new CarCheckApi();
    /**
     * Every callback goes through this handler onto the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Guarded by this; only getOcrInfo uses it, as its body.
     */
    private final Map<String, Object> extraParams = new HashMap<>();

    private CarCheckApi() {
    }

    public static CarCheckApi getInstance() {
        return INSTANCE;
    }

    public synchronized void setExtraParams(Map<String, Object> params) {
        // Replaces the whole set rather than merging into it.
        extraParams.clear();
        extraParams.putAll(params);
    }

    public void upload(Map<String, Object> body, RpcService.Callback callback) {
        post("dd_vehicle_check_upload", body, callback);
    }

    public void uploadV2(Map<String, Object> body, RpcService.Callback callback) {
        post("dd_vehicle_check_upload_v2", body, callback);
    }

    public void getOcrInfo(RpcService.Callback callback) {
        Map<String, Object> body;
        synchronized (this) {
            // Copied under the lock, so post iterates a snapshot that a concurrent setExtraParams
            // cannot change.
            body = new HashMap<>(extraParams);
        }
        post("dd_vehicle_check_ocr_info", body, callback);
    }

    public void analyzeVin(String vin, SafetyCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("vin", vin);
        post("dd_vehicle_check_analyze_vin", body, wrap(callback));
    }

    public void checkX1Rule(String brandId, String seriesId, SafetyCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("brandId", brandId);
        body.put("seriesId", seriesId);
        post("dd_vehicle_check_x1_rule", body, wrap(callback));
    }

    /**
     * Adapts a SafetyCallback to the string callback that post expects. The body goes to onReply
     * for parsing, and an IOException goes to onFailure, which reports code -1.
     */
    private static RpcService.Callback<String> wrap(final SafetyCallback callback) {
        return new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String value) {
                callback.onReply(value);
            }

            @Override
            public void onFailure(IOException e) {
                callback.onFailure(e);
            }
        };
    }

    /** Posts the common params and the body as multipart (FileParts as files) to the operation. */
    private void post(String op, Map<String, Object> body, final RpcService.Callback callback) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, Object> all = new HashMap<>(SafetyHttp.getCommonParams());
        // The call's own fields win on a clash: a body with its own token replaces the common one.
        all.putAll(body);
        for (Map.Entry<String, Object> e : all.entrySet()) {
            Object v = e.getValue();
            // A FilePart becomes a file part of type application/octet-stream with its name;
            // anything else is sent as its string, and a null is sent as "null".
            if (v instanceof FilePart) {
                form.addFormDataPart(e.getKey(), ((FilePart) v).fileName,
                        RequestBody.create(MediaType.parse("application/octet-stream"), ((FilePart) v).data));
            } else {
                form.addFormDataPart(e.getKey(), String.valueOf(v));
            }
        }
        Request request = new Request.Builder().url(BASE + op).post(form.build()).build();
        HostRouter.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text;
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status also counts as a failure, with a message such as "HTTP
                        // 500", and so also reaches the callback on the main thread.
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    text = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    // Closes the response on every path, the early returns included, once the body
                    // text is read.
                    response.close();
                }
                // The text is read on the network thread; only the callback runs on the main
                // thread.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(text);
                    }
                });
            }
        });
    }
}
