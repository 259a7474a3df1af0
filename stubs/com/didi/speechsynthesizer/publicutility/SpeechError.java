// Stand-in for the maker's speech synthesis SDK (com.didi.speechsynthesizer).
package com.didi.speechsynthesizer.publicutility;

/** An error code with its description. */
public class SpeechError {
    public final int code;
    public final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "SpeechError(" + code + ", " + description + ")";
    }
}
