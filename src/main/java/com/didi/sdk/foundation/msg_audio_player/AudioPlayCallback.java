package com.didi.sdk.foundation.msg_audio_player;

/** Starts and stops a voice message from a list item. */
public interface AudioPlayCallback {
    void startPlay(String messageId, String url, int triggerType, String subTypeName);

    void stopPlay(String messageId, String url);
}
