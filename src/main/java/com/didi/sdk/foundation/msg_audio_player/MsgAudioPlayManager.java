/*
 * Holds the playing message's key in one volatile field, so every thread reads the latest value.
 */
package com.didi.sdk.foundation.msg_audio_player;

/** Which voice message plays now. */
public final class MsgAudioPlayManager {
    private static final MsgAudioPlayManager INSTANCE = new MsgAudioPlayManager();
    private volatile String playing;

    private MsgAudioPlayManager() {
    }

    public static MsgAudioPlayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Message "m1" with URL "u" gives "m1_u".
     */
    public String getAudioKey(String messageId, String url) {
        return messageId + "_" + url;
    }

    /**
     * A null key never counts as playing.
     */
    public boolean isPlaying(String key) {
        return key != null && key.equals(playing);
    }

    void setPlaying(String key) {
        playing = key;
    }
}
