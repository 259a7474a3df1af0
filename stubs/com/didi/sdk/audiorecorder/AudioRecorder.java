// Stand-in for the audio-recorder SDK's top-level AudioRecorder type (its Logger hook).
package com.didi.sdk.audiorecorder;

/** The SDK's entry type; the app plugs its log sink in as a Logger (a RecorderLogger). */
public final class AudioRecorder {
    private AudioRecorder() {
    }

    /** Gets the recorder's log lines. */
    public interface Logger extends RecorderLogger {
    }
}
