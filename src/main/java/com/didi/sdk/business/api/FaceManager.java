/*
 * Hands a request to FaceVerifyService and rewraps each result as a FaceServiceProvider.FaceResult
 * for the caller's FaceCallback.
 */
package com.didi.sdk.business.api;

/** Starts a face verification through FaceVerifyService, reporting a FaceResult. */
public final class FaceManager {
    private static final FaceManager INSTANCE = new FaceManager();

    private FaceManager() {
    }

    public static FaceManager getInstance() {
        return INSTANCE;
    }

    public void startFace(FaceVerifyService.Params request, final FaceServiceProvider.FaceCallback callback) {
        // A null callback is passed on as null rather than wrapped, so no lambda dereferences it.
        FaceVerifyService.getInstance().verify(request, callback == null ? null
                : r -> callback.onResult(new FaceServiceProvider.FaceResult(r)));
    }
}
