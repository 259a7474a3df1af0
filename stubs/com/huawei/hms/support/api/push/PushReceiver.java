// Stand-in for Huawei's HMS push SDK (com.huawei.hms.support.api.push.PushReceiver): no HMS service
// runs here; the broadcasts it would send (token, pass-through message, state, notification click)
// are read from their intents and handed to the callbacks.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

/** The app's HMS push receiver: token, pass-through messages, push state and events. */
public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_STATE = "com.huawei.intent.action.PUSH_STATE";

    /** Notification events. */
    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        switch (action) {
            case ACTION_TOKEN:
                byte[] token = intent.getByteArrayExtra("device_token");
                if (token != null) {
                    onToken(context, new String(token, StandardCharsets.UTF_8), extras);
                }
                break;
            case ACTION_MESSAGE:
                byte[] msg = intent.getByteArrayExtra("msg_data");
                if (msg != null) {
                    onPushMsg(context, msg, extras);
                }
                break;
            case ACTION_CLICK:
                onEvent(context, Event.NOTIFICATION_OPENED, extras);
                break;
            case ACTION_STATE:
                onPushState(context, intent.getBooleanExtra("push_state", false));
                break;
            default:
                break;
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    /** A pass-through message; the base hands it to the two-argument form and reports it handled. */
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        onPushMsg(context, msg, extras == null ? null : extras.getString("device_token"));
        return true;
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onPushState(Context context, boolean pushState) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
