// Stand-in for the audio-recorder SDK's record result (com.didi.sdk.audiorecorder.model.RecordResult).
package com.didi.sdk.audiorecorder.model;

import java.io.File;

/** One finished recording: its file, its order, when it began and ended, and its length. */
public class RecordResult {
    private final String filePath;
    private final long startTime;
    private final long duration;
    private String orderId;
    private int retryCount;

    public RecordResult(String filePath, long startTime, long duration) {
        this.filePath = filePath;
        this.startTime = startTime;
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return startTime + duration;
    }

    public long getDuration() {
        return duration;
    }

    /** Milliseconds of sound. */
    public long getVoiceLength() {
        return duration;
    }

    public long getFileSize() {
        return filePath == null ? 0 : new File(filePath).length();
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public String toString() {
        return "RecordResult{" + filePath + ", oid=" + orderId + ", start=" + startTime + ", duration=" + duration + '}';
    }
}
