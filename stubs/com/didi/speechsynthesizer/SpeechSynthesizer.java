// Stand-in for the maker's speech synthesis SDK (com.didi.speechsynthesizer), speaking through android.speech.tts.
package com.didi.speechsynthesizer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.didi.speechsynthesizer.publicutility.SpeechError;

import java.util.HashMap;
import java.util.Map;

/**
 * Speaks texts with the platform's TextToSpeech, one utterance at a time. Texts given before the
 * engine is ready wait for it. Parameters: "vol" (volume, 100 = full), "spd" (speed, 100 = normal),
 * "param_stream_type" (the audio stream); the model files of the maker's engine are kept but not read.
 */
public class SpeechSynthesizer {
    public static final String TTS_SPEECH_MODEL_FILE = "speech_model_file";
    public static final String TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final int ERROR_NONE = 0;
    public static final int ERROR_SERVICE_BUSY = 2003;
    public static final int ERROR_NOT_READY = 2001;

    private final TextToSpeech tts;
    private final Map<String, Object> params = new HashMap<>();
    private final Map<String, SpeechSynthesizerListener> listeners = new HashMap<>();
    private int initStatus = Integer.MIN_VALUE;
    private String current;
    private String pendingText;
    private String pendingId;
    private int next;

    private SpeechSynthesizer(Context context, final SpeechSynthesizerListener defaultListener) {
        tts = new TextToSpeech(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        onEngineReady(status);
                    }
                });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                SpeechSynthesizerListener l = listener(id);
                if (l != null) {
                    l.onStartWorking(SpeechSynthesizer.this);
                    l.onSpeechStart(SpeechSynthesizer.this);
                }
            }

            @Override
            public void onDone(String id) {
                SpeechSynthesizerListener l = end(id);
                if (l != null) {
                    l.onSynthesizeFinish(SpeechSynthesizer.this);
                    l.onSpeechFinish(SpeechSynthesizer.this);
                }
            }

            @Override
            public void onError(String id) {
                SpeechSynthesizerListener l = end(id);
                if (l != null) {
                    l.onError(SpeechSynthesizer.this, new SpeechError(-1, "speech failed"));
                }
            }

            @Override
            public void onStop(String id, boolean interrupted) {
                SpeechSynthesizerListener l = end(id);
                if (l != null) {
                    l.onCancel(SpeechSynthesizer.this);
                }
            }
        });
    }

    /**
     * The type and this listener are ignored in this stub; events go only to the listener passed
     * with each text.
     */
    public static SpeechSynthesizer newInstance(int type, Context context, SpeechSynthesizerListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    private synchronized SpeechSynthesizerListener listener(String id) {
        return listeners.get(id);
    }

    private synchronized SpeechSynthesizerListener end(String id) {
        if (id != null && id.equals(current)) {
            current = null;
        }
        return listeners.remove(id);
    }

    private void onEngineReady(int status) {
        String text;
        String id;
        synchronized (this) {
            initStatus = status;
            text = pendingText;
            id = pendingId;
            pendingText = null;
            pendingId = null;
        }
        if (text == null) {
            return;
        }
        if (status == TextToSpeech.SUCCESS) {
            say(text, id);
        } else {
            SpeechSynthesizerListener l = end(id);
            if (l != null) {
                l.onError(this, new SpeechError(ERROR_NOT_READY, "speech engine unavailable"));
            }
        }
    }

    public synchronized void setParam(String key, String value) {
        params.put(key, value);
    }

    public synchronized void setParam(String key, int value) {
        params.put(key, value);
    }

    private float number(String key, float def) {
        Object v = params.get(key);
        try {
            return v == null ? def : Float.parseFloat(String.valueOf(v));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Starts speaking [text]; 0, or 2003 while another utterance is speaking. */
    public int synthesizeAndSpeak(String text, boolean flush, SpeechSynthesizerListener listener) {
        // The flush flag is ignored in this stub: while an utterance is current, a new text is
        // refused with 2003, and each text that is spoken flushes the platform engine's queue.
        String id;
        synchronized (this) {
            if (current != null) {
                return ERROR_SERVICE_BUSY;
            }
            id = "utt" + (++next);
            current = id;
            listeners.put(id, listener);
            if (initStatus == Integer.MIN_VALUE) {
                pendingText = text;
                pendingId = id;
                return ERROR_NONE;
            }
            if (initStatus != TextToSpeech.SUCCESS) {
                current = null;
                listeners.remove(id);
                return ERROR_NOT_READY;
            }
        }
        say(text, id);
        return ERROR_NONE;
    }

    /** A text of the app's own domain words; spoken the same way here. */
    public int synthesizeDomainVoice(String text, String domain, SpeechSynthesizerListener listener) {
        // The domain is ignored in this stub.
        return synthesizeAndSpeak(text, true, listener);
    }

    private void say(String text, String id) {
        tts.setSpeechRate(number("spd", 100f) / 100f);
        Bundle args = new Bundle();
        args.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(1f, number("vol", 100f) / 100f));
        args.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, (int) number("param_stream_type", AudioManager.STREAM_MUSIC));
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, args, id) != TextToSpeech.SUCCESS) {
            SpeechSynthesizerListener l = end(id);
            if (l != null) {
                l.onError(this, new SpeechError(-1, "speak refused"));
            }
        }
    }

    /** Stops the utterance speaking now; its listener hears the cancel. */
    public void cancel() {
        String id;
        synchronized (this) {
            id = current;
            pendingText = null;
            pendingId = null;
        }
        tts.stop();
        if (id != null) {
            SpeechSynthesizerListener l = end(id);
            if (l != null) {
                l.onCancel(this);
            }
        }
    }

    public void releaseSynthesizer() {
        cancel();
        tts.shutdown();
    }
}
