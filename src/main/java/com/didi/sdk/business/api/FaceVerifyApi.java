package com.didi.sdk.business.api;

/** Holds the result type of a face verification. */
public final class FaceVerifyApi {
    private FaceVerifyApi() {
    }

    public interface Result {
        boolean isSuccess();
    }
}
