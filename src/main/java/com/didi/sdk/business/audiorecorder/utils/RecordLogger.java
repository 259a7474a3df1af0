package com.didi.sdk.business.audiorecorder.utils;

import com.didi.sdk.business.api.Logger2;

/** Log lines of the recording feature (the parts are joined), under the "record" event. */
public final class RecordLogger {
    private RecordLogger() {
    }

    public static void log(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String p : parts) {
                sb.append(p);
            }
        }
        Logger2.getInstance().logEvent("record", sb.toString());
    }
}
