/*
 * Ties the loader to one AudioPlayer: disk and download results both go to the same player.play,
 * so where the audio came from does not change playback. Both objects are created once, with the
 * singleton.
 */
package com.didi.sdk.foundation.msg_audio_player;

/** Plays voice messages by id and url (loading their audio first); one at a time. */
public final class MsgAudioPlayer {
    private static final MsgAudioPlayer INSTANCE = new MsgAudioPlayer();
    private final AudioPlayer player = new AudioPlayer();
    private final AudioLoader loader = new AudioLoader(new AudioLoadCallback() {
        @Override
        public void onDiskLoaded(String messageId, String url, byte[] data, int arrowVisibility, String toastText) {
            player.play(data, url, messageId, arrowVisibility, toastText);
        }

        @Override
        public void onDownloaded(String messageId, String url, byte[] data, int arrowVisibility, String toastText) {
            player.play(data, url, messageId, arrowVisibility, toastText);
        }
    });

    private MsgAudioPlayer() {
    }

    public static MsgAudioPlayer getInstance() {
        return INSTANCE;
    }

    public void setStateListener(AudioStateListener listener) {
        player.setStateListener(listener);
    }

    /**
     * voiceType and statistics are passed on as the loader's triggerType and subTypeName.
     */
    public void play(String messageId, String url, int voiceType, String statistics) {
        loader.load(messageId, url, voiceType, statistics);
    }

    public void stop(String messageId, String url) {
        // Cancelling first makes a download still in progress report null to player.play instead
        // of its bytes.
        AudioDownloadManager.getInstance().cancel(url);
        player.stop(messageId, url);
    }

    /**
     * Stops playback through the player's no-argument stop. Unlike stop(messageId, url), it
     * cancels no download.
     */
    public void release() {
        player.stop();
    }
}
