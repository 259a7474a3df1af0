/*
 * Takes one of three paths for a URL. A null or empty URL is reported at once as a failed
 * download. A cached file is reported synchronously through onDiskLoaded. Otherwise the download's
 * result comes later through onDownloaded on the main thread. The arrow is VISIBLE only when there
 * is audio, and toastText is always null.
 */
package com.didi.sdk.foundation.msg_audio_player;

import android.view.View;

/** Gets a voice message's audio: from the disk cache, else by downloading it. */
public class AudioLoader {
    private final AudioLoadCallback callback;

    public AudioLoader(AudioLoadCallback callback) {
        this.callback = callback;
    }

    public void load(final String messageId, final String url, int triggerType, String subTypeName) {
        if (url == null || url.isEmpty()) {
            callback.onDownloaded(messageId, url, null, View.GONE, null);
            return;
        }
        byte[] cached = AudioDownloadManager.getInstance().readCached(url);
        if (cached != null) {
            callback.onDiskLoaded(messageId, url, cached, View.VISIBLE, null);
            return;
        }
        AudioDownloadManager.getInstance().download(url, data ->
                callback.onDownloaded(messageId, url, data, data == null ? View.GONE : View.VISIBLE, null));
    }
}
