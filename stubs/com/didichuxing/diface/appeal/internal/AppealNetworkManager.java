// Stand-in for the maker's face-check SDK (com.didichuxing.diface), which the tree lacks.
package com.didichuxing.diface.appeal.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.envconfig.HostRouter;
import com.didichuxing.diface.appeal.eid.EidSubmitParam;
import com.didichuxing.diface.appeal.eid.EidSubmitResult;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The appeal's requests to the face-check gateway: the submit is one multipart form, the
 * parameter's fields as text parts and each file key with its bytes as a file part. The reply is
 * handed on the main thread as an {@link EidSubmitResult}; no reply or an error errno fails.
 */
public class AppealNetworkManager {
    static final String SUBMIT_URL = "https://security.example/sec/risk-gateway/common/dd_face_appeal_eid_submit";
    private static final Gson GSON = new Gson();
    private final Handler main = new Handler(Looper.getMainLooper());

    public AppealNetworkManager(Context context) {
    }

    public void submit(EidSubmitParam param, List<String> fileKeys, List data, final AbsHttpCallback callback) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(param).getAsJsonObject().entrySet()) {
            form.addFormDataPart(e.getKey(), e.getValue().getAsString());
        }
        for (int i = 0; i < fileKeys.size(); i++) {
            byte[] bytes = (byte[]) data.get(i);
            form.addFormDataPart(fileKeys.get(i), fileKeys.get(i) + ".jpg",
                    RequestBody.create(MediaType.parse("image/jpeg"), bytes == null ? new byte[0] : bytes));
        }
        Request req = new Request.Builder().url(SUBMIT_URL).post(form.build()).build();
        HostRouter.client().newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                try {
                    JsonObject o = GSON.fromJson(body, JsonObject.class);
                    int errno = o.has("errno") ? o.get("errno").getAsInt() : -1;
                    EidSubmitResult result = errno == 0 ? GSON.fromJson(o, EidSubmitResult.class) : null;
                    deliver(callback, result != null && result.data != null ? result : null, errno,
                            o.has("errmsg") ? o.get("errmsg").getAsString() : body);
                } catch (RuntimeException e) {
                    deliver(callback, null, response.code(), body);
                }
            }
        });
    }

    private void deliver(final AbsHttpCallback callback, final EidSubmitResult result, final int code, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code, msg);
                }
            }
        });
    }
}
