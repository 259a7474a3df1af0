/*
 * Reads the config on each load call, keeps the result for getConfig, and gives it to the callback
 * at once, on the calling thread.
 */
package com.didi.sdk.business.audiorecorder;

import android.text.TextUtils;

import com.didi.sdk.business.api.AppConfig;
import com.didi.sdk.business.api.RecordServiceProvider;
import com.didi.sdk.business.audiorecorder.utils.AudioRecordUtil;
import com.google.gson.Gson;

/**
 * Loads the recording parameters: the remote config entry "audio_record_config" (JSON of
 * RecordServiceProvider.AudioRecordConfig); without it the defaults (all zero) apply, which the
 * users turn into their own fallbacks.
 */
public class AudioRecordInitializer {
    public interface Callback {
        void onConfigLoaded(RecordServiceProvider.AudioRecordConfig config);
    }

    /**
     * Null until load runs; after that it is never null, since a missing or unreadable entry falls
     * back to a new default instance.
     */
    private RecordServiceProvider.AudioRecordConfig config;

    public void load(Callback callback) {
        RecordServiceProvider.AudioRecordConfig loaded = null;
        String json = AppConfig.getInstance().getRemoteConfig().getString("audio_record_config");
        if (!TextUtils.isEmpty(json)) {
            try {
                // Malformed JSON makes Gson throw a RuntimeException, which is logged and leaves
                // loaded null. The JSON text null also yields null.
                loaded = new Gson().fromJson(json, RecordServiceProvider.AudioRecordConfig.class);
            } catch (RuntimeException e) {
                AudioRecordUtil.log("AudioRecordInitializer -> bad config: " + e);
            }
        }
        config = loaded != null ? loaded : new RecordServiceProvider.AudioRecordConfig();
        // A null callback is allowed; the result is then read through getConfig.
        if (callback != null) {
            callback.onConfigLoaded(config);
        }
    }

    public RecordServiceProvider.AudioRecordConfig getConfig() {
        return config;
    }
}
