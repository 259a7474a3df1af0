/*
 * Android service that owns the push connection, driven by start intents whose "conn_param" extra
 * holds a PushConnParam. "start_push" keeps the param in the static connParam and sets or cancels
 * the watchdog alarm by the offline flag. It then starts a push thread if the client is not
 * running, otherwise only passes on the offline flag, and refreshes the foreground notification.
 * "stop_push" cancels the alarm and stops the service, whose onDestroy stops the push client.
 * "show_online" and "show_retry" only change the notification state.
 */
package com.zenvinia.driver.push.connection;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.tpush.client.PushClient;
import com.zenvinia.driver.foreground.ForegroundNotifier;
import com.instrument.thread.naming.NamedThreads;

public class PushConnService extends Service {
    /**
     * Static so PushStateMonitor can restart push with the last parameters; null until a
     * start_push has been handled in this process.
     */
    public static PushConnParam connParam;
    private boolean offlineMode;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Flags 0 (normal start) and 2 (START_FLAG_RETRY) are handled; a redelivered intent with
        // START_FLAG_REDELIVERY is ignored.
        if (intent != null && (flags == 0 || flags == 2)) {
            PushConnParam pushConnParam = (PushConnParam) intent.getSerializableExtra("conn_param");
            if (pushConnParam != null) {
                String action = pushConnParam.getAction();
                if ("start_push".equalsIgnoreCase(action)) {
                    connParam = pushConnParam;
                    this.offlineMode = pushConnParam.isOffline();
                    if (!this.offlineMode) {
                        PushStateMonitor.startAssistantAlarm(this);
                    } else {
                        PushStateMonitor.cancelAssistantAlarm(this);
                    }
                    // When the client is already running no second thread is started; only the
                    // offline flag is updated.
                    if (!PushClient.getInstance().isRunning()) {
                        startPushThread(pushConnParam);
                    } else {
                        PushConnectionManager.getInstance().setOfflineMode(this.offlineMode);
                    }
                    ForegroundNotifier.update(0, this);
                } else if ("stop_push".equalsIgnoreCase(action)) {
                    PushStateMonitor.cancelAssistantAlarm(this);
                    try {
                        // A failure here is printed and stopSelf still runs.
                        stopForeground(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stopSelf();
                } else if ("show_online".equalsIgnoreCase(action)) {
                    ForegroundNotifier.update(1, this);
                } else if ("show_retry".equalsIgnoreCase(action)) {
                    ForegroundNotifier.update(-1, this);
                }
            }
        }
        // START_NOT_STICKY
        return 2;
    }

    @Override
    public void onDestroy() {
        try {
            stopForeground(true);
            PushClient.getInstance().stop();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    private void startPushThread(PushConnParam pushConnParam) {
        Logger.getInstance().debug("PushConnService -> startPushThread " + pushConnParam.getPushUrl());
        Logger.getInstance().record("PushConnService -> startPushThread " + pushConnParam.getPushUrl());
        NamedThreads.setThreadName(new PushThread(getApplicationContext(), pushConnParam), "\u200bcom.zenvinia.driver.push.connection.PushConnService").start();
        // The offline flag is passed on right after the thread starts.
        PushConnectionManager.getInstance().setOfflineMode(this.offlineMode);
    }
}
