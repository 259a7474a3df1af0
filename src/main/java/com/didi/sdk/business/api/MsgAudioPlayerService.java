package com.didi.sdk.business.api;

/**
 * Voice messages, as ServiceRegistry registers them (MsgAudioPlayerServiceImpl): uploads recorded
 * voice, sets the playing volume, and tells the player's state.
 */
public interface MsgAudioPlayerService {
    /** Returns the upload's id; the listener gets the result. */
    int uploadVoice(byte[] voiceData, int seconds, VoiceUpload.Listener listener, String msgId, String bookingId);

    void setVolume(int volume);

    String getStatus();
}
