package com.didi.sdk.foundation.msg_audio_player;

/** A voice message's audio, from the disk cache or just downloaded (data null when it failed). */
public interface AudioLoadCallback {
    void onDiskLoaded(String messageId, String url, byte[] data, int arrowVisibility, String toastText);

    void onDownloaded(String messageId, String url, byte[] data, int arrowVisibility, String toastText);
}
