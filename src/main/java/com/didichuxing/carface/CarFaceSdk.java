/*
 * Runs a car-face check once init has stored an SdkConfig. startCarFace validates the config and
 * parameters, takes one photo, sends it with the session, token and launch data, and reports
 * through the callback exactly once per call. A parameter or photo problem reports synchronously;
 * otherwise the result arrives from the HTTP callback. The debug getters only read the stored
 * config and give false or null before init.
 */
package com.didichuxing.carface;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.carface.http.SecurityApiClient;
import com.didichuxing.carface.http.ServerUrls;
import com.didichuxing.carface.http.data.VerifyResult;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.BaseHttpCallback;
import com.didichuxing.dfbasesdk.http.MultipartSerializer;

/**
 * The car-face check: takes the car photo the camera hands over (CarFaceCapture) and asks the
 * risk gateway (dd_carface_verify3) whether it shows the driver's registered car. No photo ends
 * the check as cancelled (102).
 */
public final class CarFaceSdk {
    /** Hears the end of a check. */
    public interface CarFaceCallback {
        void onResult(DiCarFaceResult result);
    }

    /**
     * Shared by every call; null until init, and init may replace it at any time.
     */
    private static SdkConfig config;

    private CarFaceSdk() {
    }

    public static void init(SdkConfig c) {
        config = c;
    }

    public static boolean isDebug() {
        return config != null && config.debug;
    }

    public static String getDebugEnv() {
        return config == null ? null : config.debugEnv;
    }

    public static Context getContext() {
        return config == null ? null : config.context;
    }

    public static void startCarFace(DiCarFaceParameters parameters, final CarFaceCallback callback) {
        // Rejects a missing config or context, null parameters, or a null or empty token with code
        // 101, before any photo is consumed.
        if (config == null || config.context == null || parameters == null || TextUtils.isEmpty(parameters.token)) {
            callback.onResult(new DiCarFaceResult(DiCarFaceResult.CODE_PARAM, "bad parameters"));
            return;
        }
        // Removes the photo from the queue, so each check uses a photo at most once; a retry needs
        // a new supply.
        byte[] photo = CarFaceCapture.take();
        // An empty queue is treated as the user backing out of capture.
        if (photo == null) {
            callback.onResult(new DiCarFaceResult(DiCarFaceResult.CODE_CANCEL, "cancelled"));
            return;
        }
        // The photo is sent as a multipart part named "car.jpg", together with the common request
        // parameters.
        SecurityApiClient.getInstance(config.context).getApi().verifyImage(parameters.sessionId, parameters.token,
                new MultipartSerializer.ImagePart("car.jpg", photo), "", "", 1, "alive", parameters.data,
                ServerUrls.getCommonParams(),
                new BaseHttpCallback<NewBaseResult<VerifyResult>, VerifyResult>() {
                    @Override
                    protected void onResult(VerifyResult data, int code, String message) {
                        // A successful call without a body is reported as 103, the same as a
                        // network failure.
                        if (data == null) {
                            callback.onResult(new DiCarFaceResult(DiCarFaceResult.CODE_NETWORK, "empty reply"));
                        } else {
                            // The server's code and message pass through unchanged, so a caller
                            // sees the gateway's pass or fail code directly.
                            callback.onResult(new DiCarFaceResult(data.code, data.message));
                        }
                    }

                    @Override
                    protected void onError(int errno, String errmsg) {
                        // Transport errors keep the server-side errno out and report 103 with the
                        // error text.
                        callback.onResult(new DiCarFaceResult(DiCarFaceResult.CODE_NETWORK, errmsg));
                    }
                });
    }
}
