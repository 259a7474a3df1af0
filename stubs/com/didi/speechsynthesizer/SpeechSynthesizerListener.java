// Stand-in for the maker's speech synthesis SDK (com.didi.speechsynthesizer).
package com.didi.speechsynthesizer;

import com.didi.speechsynthesizer.publicutility.SpeechError;

/** What happens to an utterance. */
public interface SpeechSynthesizerListener {
    void onStartWorking(SpeechSynthesizer synthesizer);

    void onSpeechStart(SpeechSynthesizer synthesizer);

    /**
     * This stub's synthesizer never calls this, nor the progress, pause or resume callbacks.
     */
    void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] bytes, boolean flag);

    void onSpeechProgressChanged(SpeechSynthesizer synthesizer, byte[] bytes, int progress);

    void onSynthesizeFinish(SpeechSynthesizer synthesizer);

    void onSpeechPause(SpeechSynthesizer synthesizer);

    void onSpeechResume(SpeechSynthesizer synthesizer);

    void onSpeechFinish(SpeechSynthesizer synthesizer);

    void onCancel(SpeechSynthesizer synthesizer);

    void onError(SpeechSynthesizer synthesizer, SpeechError error);
}
