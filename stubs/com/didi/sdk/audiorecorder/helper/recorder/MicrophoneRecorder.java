// Stand-in for the audio-recorder SDK's microphone recorder: the microphone is a MicrophoneSource
// (silence unless a test or the shell sets one), the output a raw 16 kHz 16-bit mono PCM file.
package com.didi.sdk.audiorecorder.helper.recorder;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.didi.sdk.audiorecorder.model.RecordResult;
import com.didi.sdk.audiorecorder.utils.RecorderEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Records one file per start..stop: every second a second of samples is read from the source and
 * appended; pause stops reading, resume goes on in the same file. Stop hands a RecordResult to the
 * result listener.
 */
public class MicrophoneRecorder implements AudioRecorder {
    public static final int SAMPLE_RATE = 16000;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    /** Where the samples come from. */
    public interface MicrophoneSource {
        /** Fills buf with the next samples; returns how many bytes it filled, or -1 if the microphone is unavailable. */
        int read(byte[] buf);
    }

    public interface OnResultListener {
        void onResult(RecordResult result);
    }

    private static final MicrophoneSource SILENCE = buf -> buf.length;
    private static volatile MicrophoneSource source = SILENCE;

    /** Sets the microphone (null: silence). */
    public static void setSource(MicrophoneSource s) {
        source = s == null ? SILENCE : s;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<OnStateListener> stateListeners = new CopyOnWriteArraySet<>();
    private final Set<OnErrorListener> errorListeners = new CopyOnWriteArraySet<>();
    private final Set<OnTimeTickListener> tickListeners = new CopyOnWriteArraySet<>();
    private OnResultListener resultListener;

    private HandlerThread thread;
    private Handler worker;
    private FileOutputStream out;
    private File file;
    private long startTime;
    private volatile int seconds;
    private volatile boolean recording;
    private volatile boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording || paused) {
                return;
            }
            byte[] buf = new byte[BYTES_PER_SECOND];
            int n = source.read(buf);
            if (n < 0) {
                fail(1);
                return;
            }
            try {
                out.write(buf, 0, n);
            } catch (IOException e) {
                fail(2);
                return;
            }
            final int d = ++seconds;
            main.post(() -> {
                for (OnTimeTickListener l : tickListeners) l.onTimeTick(d);
            });
            worker.postDelayed(this, 1000);
        }
    };

    public void setOnResultListener(OnResultListener listener) {
        resultListener = listener;
    }

    public File getFile() {
        return file;
    }

    @Override
    public synchronized void start() {
        if (recording) {
            return;
        }
        file = new File(RecorderEnv.getRecordDir(), "record_" + System.currentTimeMillis() + ".pcm");
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            main.post(() -> {
                for (OnErrorListener l : errorListeners) l.onError(2);
            });
            return;
        }
        thread = new HandlerThread("microphone");
        thread.start();
        worker = new Handler(thread.getLooper());
        seconds = 0;
        startTime = System.currentTimeMillis();
        recording = true;
        paused = false;
        RecorderEnv.log("recorder start " + file.getName());
        main.post(() -> {
            for (OnStateListener l : stateListeners) l.onStart();
        });
        worker.post(tick);
    }

    @Override
    public synchronized void pause() {
        if (!recording || paused) {
            return;
        }
        paused = true;
        worker.removeCallbacks(tick);
        main.post(() -> {
            for (OnStateListener l : stateListeners) l.onPause();
        });
    }

    @Override
    public synchronized void resume() {
        if (!recording || !paused) {
            return;
        }
        paused = false;
        worker.postDelayed(tick, 1000);
        main.post(() -> {
            for (OnStateListener l : stateListeners) l.onResume();
        });
    }

    @Override
    public synchronized void stop() {
        if (!recording) {
            return;
        }
        finish();
        final RecordResult result = new RecordResult(file.getAbsolutePath(), startTime, seconds * 1000L);
        RecorderEnv.log("recorder stop " + file.getName() + " " + seconds + "s");
        main.post(() -> {
            for (OnStateListener l : stateListeners) l.onStop();
            if (resultListener != null) resultListener.onResult(result);
        });
    }

    private synchronized void finish() {
        recording = false;
        paused = false;
        if (worker != null) {
            worker.removeCallbacks(tick);
        }
        if (thread != null) {
            thread.quitSafely();
        }
        try {
            if (out != null) out.close();
        } catch (IOException ignored) {
        }
        out = null;
    }

    private void fail(final int code) {
        finish();
        main.post(() -> {
            for (OnErrorListener l : errorListeners) l.onError(code);
            for (OnStateListener l : stateListeners) l.onStop();
        });
    }

    @Override
    public boolean isRecording() {
        return recording && !paused;
    }

    @Override
    public void addOnStateListener(OnStateListener listener) {
        if (listener != null) stateListeners.add(listener);
    }

    @Override
    public void removeOnStateListener(OnStateListener listener) {
        stateListeners.remove(listener);
    }

    @Override
    public void addOnErrorListener(OnErrorListener listener) {
        if (listener != null) errorListeners.add(listener);
    }

    @Override
    public void removeOnErrorListener(OnErrorListener listener) {
        errorListeners.remove(listener);
    }

    @Override
    public void addOnTimeTickListener(OnTimeTickListener listener) {
        if (listener != null) tickListeners.add(listener);
    }

    @Override
    public void removeOnTimeTickListener(OnTimeTickListener listener) {
        tickListeners.remove(listener);
    }
}
