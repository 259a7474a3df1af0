package com.didi.sdk.business.api;

/** The face-verification request builder under the name some callers use. */
public final class FaceVerifyRequest {
    private FaceVerifyRequest() {
    }

    public static final class Builder {
        private Builder() {
        }

        public static class ParamsBuilder extends FaceVerifyService.Params.Builder {
        }
    }
}
