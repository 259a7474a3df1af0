package com.didi.sdk.business.api;

/** Another name for the TtsPlayer facade. */
public final class TtsManager {
    private TtsManager() {
    }

    public static TtsPlayer getInstance() {
        return TtsPlayer.getInstance();
    }
}
