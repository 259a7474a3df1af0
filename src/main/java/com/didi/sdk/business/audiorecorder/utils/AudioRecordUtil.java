package com.didi.sdk.business.audiorecorder.utils;

import com.didi.sdk.business.api.serving.model.ServingOrderInfo;

/** Recording log lines and the order's record switch. */
public final class AudioRecordUtil {
    private AudioRecordUtil() {
    }

    public static void log(String message) {
        RecordLogger.log(message);
    }

    public static void logWithTag(String tag, String message) {
        RecordLogger.log(tag, message);
    }

    /** An order is recorded only when the server flagged it (record_flag 1). */
    public static boolean isRecordEnabled(ServingOrderInfo order) {
        return order != null && order.hasRecordFlag();
    }
}
