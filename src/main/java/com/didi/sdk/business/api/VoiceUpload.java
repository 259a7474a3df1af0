package com.didi.sdk.business.api;

/** The result of uploading a recorded voice message. */
public final class VoiceUpload {
    private VoiceUpload() {
    }

    public interface Listener {
        void onUploadFinish(String msgId, boolean success, String voiceUrl);
    }
}
