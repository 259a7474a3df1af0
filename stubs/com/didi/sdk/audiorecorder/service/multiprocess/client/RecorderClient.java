// Stand-in for the audio-recorder SDK's recorder client (com.didi.sdk.audiorecorder.service.multiprocess.client.RecorderClient):
// takes audio written by the app (the TTS stream) into a PCM file beside the recordings.
package com.didi.sdk.audiorecorder.service.multiprocess.client;

import com.didi.sdk.audiorecorder.utils.RecorderEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** start() opens a stream file, write() appends to it, stop() closes it. */
public final class RecorderClient {
    private static final RecorderClient INSTANCE = new RecorderClient();
    private FileOutputStream out;
    private File file;

    public static RecorderClient getInstance() {
        return INSTANCE;
    }

    private RecorderClient() {
    }

    public synchronized void start() {
        if (out != null) {
            return;
        }
        file = new File(RecorderEnv.getRecordDir(), "stream_" + System.currentTimeMillis() + ".pcm");
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            out = null;
        }
    }

    public synchronized void write(byte[] buffer, int offset, int length) {
        if (out == null) {
            return;
        }
        try {
            out.write(buffer, offset, length);
        } catch (IOException e) {
            RecorderEnv.log("stream write failed: " + e);
        }
    }

    public synchronized void stop() {
        try {
            if (out != null) out.close();
        } catch (IOException ignored) {
        }
        out = null;
    }

    public synchronized File getFile() {
        return file;
    }
}
