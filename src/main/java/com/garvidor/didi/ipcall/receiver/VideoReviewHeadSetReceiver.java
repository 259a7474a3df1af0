/*
 * Keeps two flags, wired and Bluetooth, and reports their OR. Each handled broadcast updates one
 * flag, and the listener is called only when the combined value flips. setWiredHeadsetOn and
 * setBluetoothHeadsetOn seed the flags without notifying, so the first broadcast is compared
 * against the seeded state. Actions it does not handle return before any comparison.
 */
package com.garvidor.didi.ipcall.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the wired headset (ACTION_HEADSET_PLUG, extra "state") and the Bluetooth headset
 * (connection state, adapter off) and tells the listener whether any headset is on, each time that
 * changes.
 */
public class VideoReviewHeadSetReceiver extends BroadcastReceiver {

    public interface HeadSetListener {
        void onHeadSetChanged(boolean isOn);
    }

    private final HeadSetListener listener;
    private boolean wiredHeadsetOn;
    private boolean bluetoothHeadsetOn;

    public VideoReviewHeadSetReceiver(HeadSetListener listener) {
        this.listener = listener;
    }

    public void setWiredHeadsetOn(boolean on) {
        wiredHeadsetOn = on;
    }

    public void setBluetoothHeadsetOn(boolean on) {
        bluetoothHeadsetOn = on;
    }

    public boolean isHeadsetOn() {
        return wiredHeadsetOn || bluetoothHeadsetOn;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        // This snapshot is taken before the update, so unplugging a wired headset while Bluetooth
        // stays on (true to true) fires nothing.
        boolean before = isHeadsetOn();
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // State 1 means plugged in; any other value, or a missing extra, counts as unplugged.
            wiredHeadsetOn = intent.getIntExtra("state", 0) == 1;
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // Intermediate states such as connecting or disconnecting leave the flag as it was.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                bluetoothHeadsetOn = true;
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                bluetoothHeadsetOn = false;
            }
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Turning the adapter off clears the Bluetooth flag even without a disconnect
            // broadcast; other adapter states never set it.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON) == BluetoothAdapter.STATE_OFF) {
                bluetoothHeadsetOn = false;
            }
        } else {
            return;
        }
        if (before != isHeadsetOn() && listener != null) {
            listener.onHeadSetChanged(isHeadsetOn());
        }
    }
}
