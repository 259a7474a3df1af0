package com.didi.sdk.business.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Face verification, as ServiceRegistry registers it (foundation.face.FaceServiceImpl). */
public interface FaceService {
    void verify(FaceVerifyService.Params params, FaceVerifyService.Callback callback);

    /** Whether the driver passed the verification this info asks for. */
    boolean isVerified(FaceInfo info);

    /** The verification a reply asks for. */
    class FaceInfo implements Serializable {
        @SerializedName("biz_code")
        public int bizCode;
        @SerializedName("face_session")
        public String sessionId;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;

        public FaceVerifyService.Params toParams() {
            return new FaceVerifyService.Params.Builder().bizCode(bizCode).faceSession(sessionId)
                    .title(title).content(content).build();
        }
    }
}
