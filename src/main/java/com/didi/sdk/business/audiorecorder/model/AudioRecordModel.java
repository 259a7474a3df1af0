package com.didi.sdk.business.audiorecorder.model;

import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.PreferenceStore;

/**
 * The recording feature's state: loading / initialized, whether the driver granted the in-car
 * recording protocol and whether recording starts on its own with the order. The two flags are
 * kept in the "audio_record" preferences.
 */
public class AudioRecordModel {
    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int INITIALIZED = 2;
    private static final String KEY_GRANTED = "protocol_granted";
    private static final String KEY_AUTO_START = "auto_start";

    private volatile int state = IDLE;
    private Boolean granted;
    private Boolean autoStart;

    public boolean isInitialized() {
        return state == INITIALIZED;
    }

    public boolean isLoading() {
        return state == LOADING;
    }

    public void setLoading() {
        state = LOADING;
    }

    public void setInitialized() {
        state = INITIALIZED;
    }

    /** Forgets the cached flags (they are read again from the preferences). */
    public void reset() {
        granted = null;
        autoStart = null;
    }

    public boolean isPermissionGranted() {
        if (granted == null) {
            PreferenceStore.PreferenceValue p = prefs();
            granted = p != null && p.getBoolean(KEY_GRANTED, false);
        }
        return granted;
    }

    public void setPermissionGranted(boolean value) {
        granted = value;
        PreferenceStore.PreferenceValue p = prefs();
        if (p != null) p.putBoolean(KEY_GRANTED, value);
    }

    /** On until the driver confirms the protocol (then recording follows the driver's choice). */
    public boolean isAutoStart() {
        if (autoStart == null) {
            PreferenceStore.PreferenceValue p = prefs();
            autoStart = p == null || p.getBoolean(KEY_AUTO_START, true);
        }
        return autoStart;
    }

    public void disableAutoStart() {
        autoStart = false;
        PreferenceStore.PreferenceValue p = prefs();
        if (p != null) p.putBoolean(KEY_AUTO_START, false);
    }

    /** Recording is switched on for the driver once the protocol is granted or auto-start is on. */
    public boolean isRecordSwitchOn() {
        return isPermissionGranted() || isAutoStart();
    }

    private static PreferenceStore.PreferenceValue prefs() {
        return PreferenceProvider.getInstance().getPreference("audio_record");
    }
}
