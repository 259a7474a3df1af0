// Stand-in for the audio-recorder SDK's recorder interface (com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder).
package com.didi.sdk.audiorecorder.helper.recorder;

/**
 * A recorder: start, pause, resume, stop, with state, error and time-tick listeners. Listeners
 * are called on the main thread.
 */
public interface AudioRecorder {
    void start();

    void stop();

    void pause();

    void resume();

    boolean isRecording();

    void addOnStateListener(OnStateListener listener);

    void removeOnStateListener(OnStateListener listener);

    void addOnErrorListener(OnErrorListener listener);

    void removeOnErrorListener(OnErrorListener listener);

    void addOnTimeTickListener(OnTimeTickListener listener);

    void removeOnTimeTickListener(OnTimeTickListener listener);

    interface OnStateListener {
        void onStart();

        void onResume();

        void onPause();

        void onStop();
    }

    interface OnErrorListener {
        /** 1: the microphone could not be opened; 2: writing the file failed. */
        void onError(int errCode);
    }

    interface OnTimeTickListener {
        /** Seconds recorded so far (pauses excluded). */
        void onTimeTick(int duration);
    }
}
