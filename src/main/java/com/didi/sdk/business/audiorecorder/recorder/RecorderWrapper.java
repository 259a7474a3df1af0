/*
 * Wraps one MicrophoneRecorder and forwards every control and listener call to it unchanged. The
 * only added behaviour is the result listener set in the constructor. When a recording finishes,
 * that listener stamps the order id, keeps the result, logs it and passes it on for upload.
 */
package com.didi.sdk.business.audiorecorder.recorder;

import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.helper.recorder.MicrophoneRecorder;
import com.didi.sdk.audiorecorder.model.RecordResult;
import com.didi.sdk.business.audiorecorder.utils.AudioRecordUtil;
import com.didi.sdk.business.audiorecorder.utils.TrackUtil;

/**
 * The app's one recorder: the SDK's microphone recorder, with each finished file tagged with the
 * order it was recorded for and queued for upload (TrackUtil.reportRecord).
 */
public class RecorderWrapper implements AudioRecorder {
    /**
     * Asked when a recording finishes, not when it starts, so the id is that of whatever order is
     * current at that moment.
     */
    public interface OrderIdSource {
        String getOrderId();
    }

    private final MicrophoneRecorder recorder = new MicrophoneRecorder();
    private RecordResult lastResult;

    /**
     * The source may be null; results are then stamped with a null order id.
     */
    public RecorderWrapper(final OrderIdSource orderIds) {
        recorder.setOnResultListener(result -> {
            // Stamped before reportRecord, so the queued record's oid field carries this id.
            result.setOrderId(orderIds == null ? null : orderIds.getOrderId());
            lastResult = result;
            AudioRecordUtil.log("RecorderWrapper -> record done " + result);
            TrackUtil.reportRecord(result);
        });
    }

    /** The last finished recording, or null. */
    public RecordResult getLastResult() {
        return lastResult;
    }

    @Override
    public void start() {
        recorder.start();
    }

    @Override
    public void stop() {
        recorder.stop();
    }

    @Override
    public void pause() {
        recorder.pause();
    }

    @Override
    public void resume() {
        recorder.resume();
    }

    @Override
    public boolean isRecording() {
        return recorder.isRecording();
    }

    /**
     * Listeners go straight onto the inner recorder, so they receive its events directly, and
     * removal must pass the same instance.
     */
    @Override
    public void addOnStateListener(OnStateListener listener) {
        recorder.addOnStateListener(listener);
    }

    @Override
    public void removeOnStateListener(OnStateListener listener) {
        recorder.removeOnStateListener(listener);
    }

    @Override
    public void addOnErrorListener(OnErrorListener listener) {
        recorder.addOnErrorListener(listener);
    }

    @Override
    public void removeOnErrorListener(OnErrorListener listener) {
        recorder.removeOnErrorListener(listener);
    }

    @Override
    public void addOnTimeTickListener(OnTimeTickListener listener) {
        recorder.addOnTimeTickListener(listener);
    }

    @Override
    public void removeOnTimeTickListener(OnTimeTickListener listener) {
        recorder.removeOnTimeTickListener(listener);
    }
}
