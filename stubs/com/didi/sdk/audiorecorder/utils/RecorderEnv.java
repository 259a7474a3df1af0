// Stand-in for the audio-recorder SDK's environment holder (com.didi.sdk.audiorecorder.utils.RecorderEnv).
package com.didi.sdk.audiorecorder.utils;

import android.content.Context;

import com.didi.sdk.audiorecorder.RecorderLogger;

import java.io.File;

/** The app context, the record directory and the log sink the recorder uses. */
public final class RecorderEnv {
    private static Context context;
    private static RecorderLogger logger;

    private RecorderEnv() {
    }

    public static void init(Context ctx, RecorderLogger log) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        logger = log;
    }

    public static Context getContext() {
        return context;
    }

    /** Files go to <files>/audio_record (created on demand). */
    public static File getRecordDir() {
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "audio_record");
        dir.mkdirs();
        return dir;
    }

    public static void log(String message) {
        RecorderLogger l = logger;
        if (l != null) {
            l.onRecord(message);
        }
    }
}
