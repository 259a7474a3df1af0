/*
 * Gives FaceVerifyService's request and result types another name through subclasses that add
 * nothing to the request; Result copies a VerifyResult's fields so FaceVerifyManager can hand it
 * to a FaceVerify.Callback.
 */
package com.didi.sdk.business.api;

/** The face-verification types under the name some callers use. */
public final class FaceVerify {
    private FaceVerify() {
    }

    public static class Params extends FaceVerifyService.Params {
        public static class Builder extends FaceVerifyService.Params.Builder {
        }
    }

    public static class Result extends FaceVerifyService.VerifyResult {
        public Result() {
        }

        public Result(FaceVerifyService.VerifyResult r) {
            // A null source leaves every field at its default, so code stays 0 and isSuccess
            // reports false.
            if (r != null) {
                code = r.code;
                subCode = r.subCode;
                message = r.message;
                sessionId = r.sessionId;
                extra = r.extra;
            }
        }
    }

    public interface Callback {
        void handleCallback(Result result);
    }
}
