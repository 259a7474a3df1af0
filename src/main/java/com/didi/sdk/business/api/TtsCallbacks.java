/*
 * Lets a speech caller follow one item through start, completion, interruption or error, by id.
 */
package com.didi.sdk.business.api;

/** Progress of one spoken item. */
public final class TtsCallbacks {
    private TtsCallbacks() {
    }

    public interface Callback {
        void onStart(int id);

        void onComplete(int id);

        void onInterrupt(int id);

        void onError(int id);
    }
}
