package com.didi.sdk.business.api;

/** The face-verification request and result under the names FaceManager uses. */
public final class FaceServiceProvider {
    private FaceServiceProvider() {
    }

    public static class FaceRequest extends FaceVerifyService.Params {
        public static class Builder extends FaceVerifyService.Params.Builder {
        }
    }

    public static class FaceResult extends FaceVerifyService.VerifyResult {
        public int resultCode;

        public FaceResult(FaceVerifyService.VerifyResult r) {
            if (r != null) {
                code = r.code;
                subCode = r.subCode;
                message = r.message;
                sessionId = r.sessionId;
                extra = r.extra;
            }
            resultCode = code;
        }

        /** The result as the page gets it: its fields as a JSON object. */
        public static org.json.JSONObject toJson(FaceResult result) {
            try {
                return new org.json.JSONObject(new com.google.gson.Gson().toJson(result));
            } catch (org.json.JSONException e) {
                return new org.json.JSONObject();
            }
        }
    }

    public interface FaceCallback {
        void onResult(FaceResult result);
    }
}
