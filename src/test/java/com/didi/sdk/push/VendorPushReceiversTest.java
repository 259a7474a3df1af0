package com.didi.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.callback.ServiceProxy;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.push.getui.GeTuiIntentService;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTNotificationMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * The Getui and Huawei receivers the manifest registers hand their messages to the
 * app's third-party push handling (ThirdPartyPushCenter, started with the push service).
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushReceiversTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ServiceProxy.getInstance().init(app);
    }

    /** A clicked Getui notification opens its push link: with no screen up, the app starts on it. */
    @Test(timeout = 60_000)
    public void aClickedGetuiNotificationOpensItsLink() {
        String link = "kfhxzdriver://router/home/message";
        Intent event = new Intent(app, GeTuiIntentService.class)
                .putExtra(GTIntentService.EXTRA_EVENT, "clicked")
                .putExtra(GTIntentService.EXTRA_MESSAGE, new GTNotificationMessage("Notice",
                        "{\"GulfstreamDriverSysPush\":{\"android_push_link\":\"" + link + "\"}}"));
        // no screen up (screens an earlier test left open are closed), as when the app is in the background
        for (FragmentActivity a; (a = BaseRawActivity.getTopActivity()) != null; ) {
            a.finish();
        }
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildService(GeTuiIntentService.class, event).create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Uri.parse(link), started.getData());
    }

    /** A Huawei pass-through message, broadcast to the manifest's receiver, shows as a notification. */
    @Test(timeout = 60_000)
    public void aHuaweiMessageShowsItsNotification() {
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("msg_data", "{\"title\":\"Airport\",\"content\":\"Short queue at T2\"}".getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean shown = false;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            shown |= "Short queue at T2".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue(shown);
    }
}
