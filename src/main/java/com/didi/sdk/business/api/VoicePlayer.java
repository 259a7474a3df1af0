package com.didi.sdk.business.api;

/** Another name for the TtsPlayer facade. */
public final class VoicePlayer {
    private VoicePlayer() {
    }

    public static TtsPlayer getInstance() {
        return TtsPlayer.getInstance();
    }
}
