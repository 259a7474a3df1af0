/*
 * An eagerly built singleton over FaceVerifyService: verify passes params and callback straight
 * through, while startVerify wraps each VerifyResult in a FaceVerify.Result for callers on the
 * FaceVerify.Callback type.
 */
package com.didi.sdk.business.api;

/** Starts face verifications through FaceVerifyService, adapting the FaceVerify types. */
public final class FaceVerifyManager {
    private static final FaceVerifyManager INSTANCE = new FaceVerifyManager();

    private FaceVerifyManager() {
    }

    public static FaceVerifyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Both names return the one eagerly built object.
     */
    public static FaceVerifyManager instance() {
        return INSTANCE;
    }

    public void verify(FaceVerifyService.Params params, FaceVerifyService.Callback callback) {
        FaceVerifyService.getInstance().verify(params, callback);
    }

    public void startVerify(FaceVerifyService.Params params, final FaceVerify.Callback callback) {
        // A null callback stays null, so the service gets no wrapper to call.
        FaceVerifyService.getInstance().verify(params, callback == null ? null
                : r -> callback.handleCallback(new FaceVerify.Result(r)));
    }
}
