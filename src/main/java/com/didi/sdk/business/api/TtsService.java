package com.didi.sdk.business.api;

import java.util.List;

/**
 * Speech, as ServiceRegistry registers it (TtsServiceImpl). TtsPlayer forwards to it. Items are
 * queued by priority (higher first); each call returns the id of its item, for stop(id).
 */
public interface TtsService {
    static TtsPlayer getInstance() {
        return TtsPlayer.getInstance();
    }

    int speak(String text, int priority, TtsCallbacks.Callback callback);

    /** Plays items in order: a CharSequence is spoken, an Integer is a raw sound resource. */
    int play(List<?> items, int priority, TtsCallbacks.Callback callback);

    int playUrl(String url, int priority, TtsCallbacks.Callback callback);

    void stop(int id);

    void stopAll();

    void addAudioStreamListener(AudioStreamProvider.AudioStreamListener listener);

    void removeAudioStreamListener(AudioStreamProvider.AudioStreamListener listener);
}
