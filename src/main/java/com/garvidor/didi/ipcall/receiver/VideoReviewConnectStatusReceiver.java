/*
 * A stateless receiver that dispatches five action strings to the matching ConnectStatusListener
 * method. Any other action, a null intent or a null listener is dropped. Which of the five
 * actually arrive depends on the IntentFilter the registering code uses.
 */
package com.garvidor.didi.ipcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the call's local broadcasts (from CallController and CallSdkListener) into listener
 * calls. CALL_STATUS_CHANGED carries extra_status, extra_status_tip and extra_queue_num.
 */
public class VideoReviewConnectStatusReceiver extends BroadcastReceiver {

    public interface ConnectStatusListener {
        void onConnectReady();

        void onDisconnectedByError();

        void onHangUpByRemote();

        void onCallStatusChanged(int status, String message, int queueNum);

        void onCustomerServiceCallIn();
    }

    private final ConnectStatusListener listener;

    public VideoReviewConnectStatusReceiver(ConnectStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The null intent is handled before the switch, because switching on a null String throws
        // NullPointerException.
        String action = intent == null ? null : intent.getAction();
        if (action == null || listener == null) {
            return;
        }
        switch (action) {
            case "CONNECT_READY":
                listener.onConnectReady();
                break;
            case "DISCONNECTED_BY_ERROR":
                listener.onDisconnectedByError();
                break;
            case "ON_HANGUP_BY_REMOTE":
                listener.onHangUpByRemote();
                break;
            case "CALL_STATUS_CHANGED":
                // Missing extras fall back to status -3, a null tip and queue 0; -3 is none of the
                // status values NAudioCallData lists.
                listener.onCallStatusChanged(intent.getIntExtra("extra_status", -3),
                        intent.getStringExtra("extra_status_tip"), intent.getIntExtra("extra_queue_num", 0));
                break;
            case "CUSTOMER_SERVICE_CALL_IN":
                listener.onCustomerServiceCallIn();
                break;
            default:
                break;
        }
    }
}
