package com.didi.sdk.foundation.msg_audio_player;

/** Which voice message plays changed. */
public interface AudioStateListener {
    void onStateChanged();
}
