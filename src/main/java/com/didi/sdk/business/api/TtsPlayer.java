/*
 * Each speech call is checked here before it reaches the registered TtsService. A missing
 * provider, a null or empty text, or a null or empty item list ends the call with -1. Otherwise
 * the provider's own id is returned. The text and list overloads funnel into speak(text, priority,
 * callback) or play(items, priority), filling in priority 0 and a null callback. Voice-message
 * upload and volume go to the second provider, and without it they give -1 or do nothing.
 */
package com.didi.sdk.business.api;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Collections;
import java.util.List;

/**
 * The speech facade: forwards to the TtsService that ServiceRegistry registers, and voice
 * messages to MsgAudioPlayerService. Returns -1 when nothing was queued. TtsManager, TtsService
 * callers of getInstance() and VoicePlayer give this one.
 */
public final class TtsPlayer {
    /**
     * The holder class builds the instance, and so runs both provider lookups, on the first
     * getInstance call. Class initialization makes that happen once across threads.
     */
    private static final class Holder {
        static final TtsPlayer INSTANCE = new TtsPlayer();
    }

    public static TtsPlayer getInstance() {
        return Holder.INSTANCE;
    }

    public static TtsPlayer instance() {
        return getInstance();
    }

    /**
     * Both providers are looked up once, when the instance is built. Either may be null, so every
     * method checks before use.
     */
    private final TtsService delegate = ServiceLoader.load(TtsService.class).get();
    private final MsgAudioPlayerService audio = ServiceLoader.load(MsgAudioPlayerService.class).get();

    private TtsPlayer() {
    }

    public int speak(String text, int priority, TtsCallbacks.Callback callback) {
        // A null or empty text is rejected here, so the provider is never called and the callback
        // never fires for it.
        if (delegate == null || text == null || text.isEmpty()) return -1;
        return delegate.speak(text, priority, callback);
    }

    public int speak(String text, int priority) {
        return speak(text, priority, null);
    }

    public int speak(String text) {
        return speak(text, 0, null);
    }

    /** msgId and statistics name the message for tracking; the text is spoken as speak(text, priority, callback). */
    public int speak(String text, int priority, TtsCallbacks.Callback callback, String msgId, String statistics) {
        return speak(text, priority, callback);
    }

    public int speakText(String text, int priority) {
        return speak(text, priority, null);
    }

    public int speakResource(int rawRes) {
        // The int autoboxes to an Integer, which the play contract treats as a raw sound resource.
        // It plays at priority 0.
        return play(Collections.singletonList(rawRes), 0);
    }

    public int play(String text, int priority) {
        return speak(text, priority, null);
    }

    public int play(String text) {
        return speak(text, 0, null);
    }

    /** Plays texts and raw sound resources (Integer) in order. */
    public int play(List<?> items, int priority) {
        // A list is only rejected when it is null or empty; the items themselves are not checked
        // here.
        if (delegate == null || items == null || items.isEmpty()) return -1;
        return delegate.play(items, priority, null);
    }

    public int play(List<?> items) {
        return play(items, 0);
    }

    public int playUrl(String url, int priority) {
        // A null url gives -1, but an empty url is still passed on, unlike empty text in speak.
        if (delegate == null || url == null) return -1;
        return delegate.playUrl(url, priority, null);
    }

    public int playUrl(String url, int priority, String msgId, String statistics) {
        return playUrl(url, priority);
    }

    public void stop(int id) {
        // Negative ids, such as the -1 that speak returns when nothing was queued, are never
        // passed to the provider.
        if (delegate != null && id >= 0) delegate.stop(id);
    }

    public void stop() {
        if (delegate != null) delegate.stopAll();
    }

    public void stopAll() {
        stop();
    }

    public void addAudioStreamListener(AudioStreamProvider.AudioStreamListener listener) {
        if (delegate != null && listener != null) delegate.addAudioStreamListener(listener);
    }

    public void removeAudioStreamListener(AudioStreamProvider.AudioStreamListener listener) {
        if (delegate != null && listener != null) delegate.removeAudioStreamListener(listener);
    }

    // voice messages
    public int uploadVoice(byte[] voiceData, int seconds, VoiceUpload.Listener listener, String msgId, String bookingId) {
        return audio != null ? audio.uploadVoice(voiceData, seconds, listener, msgId, bookingId) : -1;
    }

    public void setVolume(int volume) {
        if (audio != null) audio.setVolume(volume);
    }

    /**
     * Package-private; it gives null when no audio provider is registered.
     */
    String getAudioStatus() {
        return audio != null ? audio.getStatus() : null;
    }
}
