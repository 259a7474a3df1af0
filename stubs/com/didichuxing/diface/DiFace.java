// Stand-in for the maker's face-check SDK (com.didichuxing.diface), which the tree lacks: the camera is a device, so the face frame is the one the user passes in (FaceCapture).
package com.didichuxing.diface;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.didichuxing.diface.core.DiFaceResult;

import java.util.UUID;

/**
 * The face check. It takes the next frame passed to {@link FaceCapture}: an empty token ends
 * the check as a parameter error, no frame as cancelled by the user, an empty frame as failed,
 * any other frame as passed. The result comes on the main thread.
 */
public final class DiFace {
    public interface Callback {
        void onResult(DiFaceResult result);
    }

    private static boolean initialized;
    private static DiFaceConfig config;
    private static DiFaceParam lastParam;

    private DiFace() {
    }

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setConfig(DiFaceConfig c) {
        config = c;
    }

    public static DiFaceConfig getConfig() {
        return config;
    }

    /** The parameters of the last check started. */
    public static DiFaceParam getLastParam() {
        return lastParam;
    }

    public static void startFaceRecognition(final DiFaceParam param, final Callback callback) {
        lastParam = param;
        final String session = param == null || TextUtils.isEmpty(param.getSessionId())
                ? UUID.randomUUID().toString() : param.getSessionId();
        DiFaceResult.ResultCode code;
        String extra = null;
        if (param == null || TextUtils.isEmpty(param.getToken())) {
            code = DiFaceResult.ResultCode.PARAM_ERROR;
        } else {
            byte[] frame = FaceCapture.take();
            if (frame == null) {
                code = DiFaceResult.ResultCode.USER_CANCEL;
            } else if (frame.length == 0) {
                code = DiFaceResult.ResultCode.FAILED;
            } else {
                code = DiFaceResult.ResultCode.SUCCESS;
                extra = "{\"face\":\"" + Base64.encodeToString(frame, Base64.NO_WRAP) + "\"}";
            }
        }
        final DiFaceResult result = new DiFaceResult(code, session, extra);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
