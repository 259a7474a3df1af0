// Stand-in for the audio-recorder SDK's logger type (registered by ServiceRegistry: RecorderLoggerImpl).
package com.didi.sdk.audiorecorder;

/**
 * Stand-in for the audio-recorder SDK's logger type (registered by ServiceRegistry: the app's
 * RecorderLoggerImpl): gets the recorder's log lines.
 */
public interface RecorderLogger {
    void onRecord(String message);
}
