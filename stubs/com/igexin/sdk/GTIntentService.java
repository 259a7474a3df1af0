// Stand-in for the Getui push SDK (com.igexin.sdk.GTIntentService): the Getui service starts the
// app's subclass with one event per intent (extra "gt_event": pid, cid, online, payload, command,
// arrived, clicked; "gt_message" the message); it hands each to the callback of that event.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/** The app's receiver of Getui events. */
public abstract class GTIntentService extends Service {
    public static final String EXTRA_EVENT = "gt_event";
    public static final String EXTRA_MESSAGE = "gt_message";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra(EXTRA_EVENT) != null) {
            Context c = getApplicationContext();
            java.io.Serializable m = intent.getSerializableExtra(EXTRA_MESSAGE);
            switch (intent.getStringExtra(EXTRA_EVENT)) {
                case "pid":
                    onReceiveServicePid(c, intent.getIntExtra("pid", 0));
                    break;
                case "cid":
                    String cid = intent.getStringExtra("cid");
                    // In this stub the client id is saved here for PushManager.getClientid before
                    // the callback runs; in the Getui SDK, the id is assigned and kept by the
                    // SDK's own service.
                    PushManager.getInstance().setClientid(c, cid);
                    onReceiveClientId(c, cid);
                    break;
                case "online":
                    onReceiveOnlineState(c, intent.getBooleanExtra("online", false));
                    break;
                case "payload":
                    onReceiveMessageData(c, (GTTransmitMessage) m);
                    break;
                case "command":
                    onReceiveCommandResult(c, (GTCmdMessage) m);
                    break;
                case "arrived":
                    onNotificationMessageArrived(c, (GTNotificationMessage) m);
                    break;
                case "clicked":
                    onNotificationMessageClicked(c, (GTNotificationMessage) m);
                    break;
                default:
                    break;
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
