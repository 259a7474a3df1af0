// Stand-in for the maker's message centre SDK (third-party push messages).
package com.didi.sdk.messagecenter.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

/**
 * A message from a third-party channel: its channel and its payload (JSON text) as body.
 *
 * @param <T> the kind of message it was subscribed as
 */
public class ExternalMessage<T> {
    public final String channel;
    public final String body;
    public final boolean clicked;

    public ExternalMessage(String channel, String body, boolean clicked) {
        this.channel = channel;
        this.body = body;
        this.clicked = clicked;
    }

    public String getBody() {
        return body;
    }

    /** Gets the external messages of a subscription. */
    public static class Handler {
        private final int versionCode;
        private Context context;

        public Handler(int versionCode) {
            this.versionCode = versionCode;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void attach(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
        }

        /** By default shows the payload's title and content as a notification. */
        public void onPassThroughMessageArrive(ExternalMessage<?> msg) {
            if (context == null || msg == null || msg.body == null) {
                return;
            }
            String title = "";
            String text = msg.body;
            try {
                JSONObject o = new JSONObject(msg.body);
                title = o.optString("title", "");
                text = o.optString("content", o.optString("text", msg.body));
            } catch (Exception ignored) {
                // not JSON: the whole body is the text
            }
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(new NotificationChannel("external_push", "Push",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            android.app.Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new android.app.Notification.Builder(context, "external_push")
                    : new android.app.Notification.Builder(context);
            b.setContentTitle(title).setContentText(text).setSmallIcon(android.R.drawable.stat_notify_chat);
            nm.notify(msg.body.hashCode(), b.build());
        }

        public void onNotificationClicked(ExternalMessage<?> msg) {
        }
    }
}
