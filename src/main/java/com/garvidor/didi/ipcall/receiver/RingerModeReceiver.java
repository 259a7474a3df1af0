/*
 * A BroadcastReceiver that maps ringer-mode changes onto a listener: silent calls onRingerStop,
 * vibrate calls onRingerPause, and normal mode calls neither. It does not register itself, so its
 * creator must register it for RINGER_MODE_CHANGED_ACTION and unregister it. A null listener or
 * any other action makes each broadcast a no-op.
 */
package com.garvidor.didi.ipcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Follows RINGER_MODE_CHANGED while a call may ring: silent stops the alert, vibrate pauses its
 * sound (the vibration goes on).
 */
public class RingerModeReceiver extends BroadcastReceiver {

    public interface RingerModeListener {
        void onRingerPause();

        void onRingerStop();
    }

    private final RingerModeListener listener;

    public RingerModeReceiver(RingerModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction()) || listener == null) {
            return;
        }
        // A missing extra defaults to normal mode, which matches neither branch and changes
        // nothing.
        int mode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
        if (mode == AudioManager.RINGER_MODE_SILENT) {
            listener.onRingerStop();
        } else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
            listener.onRingerPause();
        }
    }
}
