// Stand-in for the maker's speech synthesis SDK (com.didi.speechsynthesizer).
package com.didi.speechsynthesizer.config;

/** The names of the SDK's model files in the app's assets. */
public final class SpeechConstants {
    public static final String TTS_SPEECH_MODLE = "tts/speech_model.dat";
    public static final String TTS_TEXT_MODLE = "tts/text_model.dat";

    private SpeechConstants() {
    }
}
