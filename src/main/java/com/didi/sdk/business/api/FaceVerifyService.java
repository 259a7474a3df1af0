package com.didi.sdk.business.api;

import android.text.TextUtils;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * The face-verification facade: forwards to the FaceService that ServiceRegistry registers
 * (over the face SDK). It holds the request (Params) and result (VerifyResult, success is code 3)
 * types; FaceVerifyManager, FaceManager and FaceVerify adapt the other names to them.
 */
public final class FaceVerifyService {
    private static final class Holder {
        static final FaceVerifyService INSTANCE = new FaceVerifyService();
    }

    public static FaceVerifyService getInstance() {
        return Holder.INSTANCE;
    }

    private final FaceService delegate = ServiceLoader.load(FaceService.class).get();

    private FaceVerifyService() {
    }

    /** Starts a verification; callback hears its result (nothing without a face service). */
    public void verify(Params params, Callback callback) {
        if (delegate != null && params != null) delegate.verify(params, callback);
    }

    /** Verifies the driver for the reply's face info. */
    public void verify(FaceService.FaceInfo info, Callback callback) {
        if (info != null) verify(info.toParams(), callback);
    }

    public boolean isVerified(FaceService.FaceInfo info) {
        return delegate != null && info != null && delegate.isVerified(info);
    }

    /** What to verify: the business scene, the session and the texts shown. */
    public static class Params {
        public int bizCode;
        public String sessionId;
        public String accessToken;
        public String phone;
        public String guideNotesTitle;
        public String guideNotesContent;

        public boolean isValid() {
            return bizCode != 0 && !TextUtils.isEmpty(sessionId);
        }

        public static class Builder {
            private final Params p = new Params();

            public Builder bizCode(int code) { p.bizCode = code; return this; }
            public Builder setBizCode(int code) { return bizCode(code); }
            public Builder setScene(int code) { return bizCode(code); }
            public Builder faceSession(String session) { p.sessionId = session; return this; }
            public Builder setSession(String session) { return faceSession(session); }
            public Builder title(String title) { p.guideNotesTitle = title; return this; }
            public Builder setTitle(String title) { return title(title); }
            public Builder content(String content) { p.guideNotesContent = content; return this; }
            public Builder setContent(String content) { return content(content); }
            public Builder token(String token) { p.accessToken = token; return this; }
            public Builder phone(String phone) { p.phone = phone; return this; }

            public Params build() {
                if (p.accessToken == null) p.accessToken = UserInfoProvider.getInstance().getToken();
                if (p.phone == null) p.phone = UserInfoProvider.getInstance().getPhone();
                return p;
            }
        }
    }

    /** The result: code 3 is success; subCode, message and extra as the face SDK gave them. */
    public static class VerifyResult implements FaceVerifyApi.Result {
        public static final int SUCCESS = 3;

        public int code;
        public int subCode;
        public String message;
        public String sessionId;
        public String extra;

        @Override
        public boolean isSuccess() {
            return code == SUCCESS;
        }

        public int getResultCode() {
            return code;
        }
    }

    public interface Callback {
        void handleCallback(VerifyResult result);
    }
}
