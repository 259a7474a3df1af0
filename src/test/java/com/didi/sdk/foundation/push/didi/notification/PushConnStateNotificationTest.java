package com.didi.sdk.foundation.push.didi.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push connection's foreground notification follows the connection itself,
 * not the state it is told: "connected" while no long connection is up shows the connecting notice.
 */
@RunWith(RobolectricTestRunner.class)
public class PushConnStateNotificationTest {
    /** A foreground service for the notification to sit on, as the push connection's service is. */
    public static class ConnService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private static String text(Service service) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test(timeout = 30_000)
    public void withNoConnectionConnectedShowsConnectingAndLostShowsTheAlert() {
        // no long connection up (an earlier test's may still be open)
        com.didi.sdk.push.PushClient.getClient().stopPush();
        ConnService service = Robolectric.setupService(ConnService.class);
        PushConnStateNotification notification = new PushConnStateNotification();
        notification.updateNotification(1, service);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.zenvinia.driver.R.string.gs_push_notification_connecting), text(service));
        notification.updateNotification(-1, service);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.zenvinia.driver.R.string.gs_push_notification_alarm), text(service));
        assertEquals(PushConnStateNotification.getId(), shadowOf(service).getLastForegroundNotificationId());
    }
}
