/*
 * Forwards the audio that the TTS player plays into the recorder client, so that spoken prompts
 * become part of the recording. startStreaming starts the recorder and then registers a listener.
 * The listener tracks which stream is in progress and which one ended last. Each accepted chunk is
 * posted to the main thread after a short delay and then handed to ThreadUtils.executeSequence for
 * writing. The end of the current stream posts a recorder stop along the same two-hop path.
 */
package com.didi.sdk.business.audiorecorder.bridge;

import com.didi.sdk.audiorecorder.service.multiprocess.client.RecorderClient;
import com.didi.sdk.business.api.AudioStreamProvider;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.tools.utils.ThreadUtils;

public class RecordStreamBridge {
    public void startStreaming() {
        RecorderClient.getInstance().start();

        TtsPlayer.getInstance().addAudioStreamListener(new AudioStreamProvider.AudioStreamListener() {
            // One delay shared by writes and stops, so a stop posted after the last write is
            // scheduled no earlier than that write.
            private final long delayMillis = 20L;
            // Id of the stream that started most recently. Set to -1 once that stream completes or
            // stops, and 0 before any start.
            int pendingId;
            // Id of the stream that ended last. Late chunks carrying this id are dropped.
            int lastId;

            @Override
            public void onAudioData(final int id, final byte[] buffer, final int nbFilled) {
                // Drops empty chunks and chunks from a finished stream. For example, after stream
                // 7 completes, lastId is 7, so a chunk for 7 that arrives afterwards is ignored.
                if (buffer == null || buffer.length == 0 || nbFilled == 0 || lastId == id) {
                    return;
                }

                postWriteDelayed(buffer, nbFilled);
            }

            @Override
            public void onStreamCompleted(int id) {
                // Only the end of the stream currently pending counts. A second completion for the
                // same id finds pendingId at -1 and does nothing.
                if (pendingId == id) {
                    lastId = id;
                    pendingId = -1;
                    postStopDelayed();
                }
            }

            @Override
            public void onStreamStopped(int id) {
                if (pendingId == id) {
                    lastId = pendingId;
                    pendingId = -1;
                    postStopDelayed();
                }
            }

            @Override
            public void onStreamStarted(int id) {
                pendingId = id;
            }

            // Two hops: a delayed post to the main thread, then executeSequence for the actual
            // write.
            private void postWriteDelayed(final byte[] buffer, final int nbFilled) {
                final Runnable writeRunnable = () -> postWrite(buffer, nbFilled);
                ThreadUtils.postMainDelayed(writeRunnable, delayMillis);
            }

            private static void postWrite(final byte[] buffer, final int nbFilled) {
                ThreadUtils.executeSequence(() -> writeToRecorder(buffer, nbFilled));
            }

            private static void writeToRecorder(byte[] buffer, int nbFilled) {
                // Writes only the first nbFilled bytes, starting at offset 0.
                RecorderClient.getInstance().write(buffer, 0, nbFilled);
            }

            @Override
            public void onStreamPaused(int id) {

            }

            @Override
            public void onStreamResumed(int id) {

            }

            private void postStopDelayed() {
                final Runnable stopRunnable = () -> postStop();
                ThreadUtils.postMainDelayed(stopRunnable, delayMillis);
            }

            // Queued through executeSequence like the writes, so the stop does not bypass that
            // path.
            private static void postStop() {
                ThreadUtils.executeSequence(() -> stopRecorder());
            }

            private static void stopRecorder() {
                RecorderClient.getInstance().stop();
            }
        });
    }
}
