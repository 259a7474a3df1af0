package com.didi.sdk.business.api;

/** The audio the player produces, as a stream of buffers per spoken item. */
public final class AudioStreamProvider {
    private AudioStreamProvider() {
    }

    public interface AudioStreamListener {
        void onStreamStarted(int id);

        void onAudioData(int id, byte[] buffer, int size);

        void onStreamPaused(int id);

        void onStreamResumed(int id);

        void onStreamStopped(int id);

        void onStreamCompleted(int id);
    }
}
