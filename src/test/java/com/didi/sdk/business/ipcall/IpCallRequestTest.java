package com.didi.sdk.business.ipcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.didi.it.vc.Ayra.ScriptedAgent;
import com.didi.it.vc.Ayra.config.IotConfig;
import com.didi.sdk.business.api.IpCallService;
import com.didichuxing.foundation.service.ServiceLoader;
import com.garvidor.didi.ipcall.ui.IPCallActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kf.universal.PayTestSupport;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

import seldevio.iot.LocalBroker;

/**
 * Issue 17 jobs 4 and 5, as one call (the call SDK keeps process-wide singletons, so one test runs
 * the whole call): requested through the voice-call service (IpCallServiceImpl -> IpCallBridge ->
 * CallController), the backend's audio/call queues the caller, who opens the call screen with the
 * session's credentials and polls until an agent is assigned; on the screen (IPCallActivity) the
 * agent's call comes in over the local broker and is answered (with the app in the background a
 * notification leads back to the screen), the speaker is switched and a wired headset takes the
 * sound off it, the screen
 * is minimized to the floating bubble and brought back from it, and hanging up ends the call at the
 * agent and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IpCallRequestTest {
    private Backend backend;
    private LocalBroker broker;
    private ScriptedAgent agent;

    @Before
    public void setUp() throws Exception {
        backend = PayTestSupport.startBackend();
        broker = new LocalBroker().start();
        IotConfig.setServer(broker.uri());
    }

    @After
    public void tearDown() throws Exception {
        if (agent != null) {
            agent.close();
        }
        broker.stop();
        backend.stop();
    }

    @Test
    public void requestQueueAnswerAndHangUp() throws Exception {
        PayTestSupport.admin(backend, "ipcall/config", "{\"queue_num\":2}");
        PayTestSupport.admin(backend, "ipcall/agent", "{\"name\":\"A1\"}");
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the registered voice-call service (its implementation while the registry is out of the build)
        IpCallService service = ServiceLoader.load(IpCallService.class).get();
        if (service == null) {
            service = new IpCallServiceImpl();
        }
        service.init(app);
        service.startCallUp(new JSONObject().put("extendParams", new JSONObject().put("order_id", "o1")));

        // job 4: queued, the call screen opens with the session's credentials, polling goes on
        final Intent[] screenIntent = new Intent[1];
        PayTestSupport.runUntil(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && IPCallActivity.class.getName().equals(i.getComponent().getClassName())) {
                    screenIntent[0] = i;
                }
            }
            return screenIntent[0] != null;
        }, 30000);
        String device = screenIntent[0].getStringExtra("extra_client_id");
        assertEquals("drv10001", device);
        assertEquals(2, screenIntent[0].getIntExtra("extra_queue_num", 0));
        agent = new ScriptedAgent(broker.uri(), IotConfig.getProductKey(), device);
        final IPCallActivity screen = Robolectric.buildActivity(IPCallActivity.class, screenIntent[0]).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ipcall_queue_layout).getVisibility());
        PayTestSupport.runUntil(() -> caller().has("agent"), 30000);
        assertEquals(3, polls());

        // job 5: the agent's call is answered on the screen, the speaker switched, the call hung up
        PayTestSupport.runUntil(() -> app.getSharedPreferences("VIDEO_REVIEW_CONFIG", Context.MODE_PRIVATE)
                .getBoolean("IS_AYRASDK_INITIALIZED", false), 30000);
        // the call comes in while the app is in the background: once connected, a notification
        // brings the driver back to the call screen
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        agent.ring("S1");
        agent.await("Answer");
        PayTestSupport.runUntil(() -> screen.findViewById(R.id.ipcall_btn_speaker).isShown(), 30000);
        boolean opensScreen = false;
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            Intent tap = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            opensScreen |= tap != null && tap.getComponent() != null && IPCallActivity.class.getName().equals(tap.getComponent().getClassName());
        }
        assertTrue(opensScreen);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        boolean speaker = audio.isSpeakerphoneOn();
        screen.findViewById(R.id.ipcall_btn_speaker).performClick();
        assertNotEquals(speaker, audio.isSpeakerphoneOn());
        // a wired headset hides the speaker button and takes the sound off the speaker; unplugged,
        // the driver's choice comes back
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.findViewById(R.id.ipcall_btn_speaker).isShown());
        assertFalse(audio.isSpeakerphoneOn());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.ipcall_btn_speaker).isShown());
        assertNotEquals(speaker, audio.isSpeakerphoneOn());
        // minimized to the floating bubble (overlay allowed), and back through a tap on it
        ShadowSettings.setCanDrawOverlays(true);
        screen.findViewById(R.id.ipcall_btn_cancel).performClick();
        assertTrue(screen.isFinishing());
        View bubble = null;
        for (View w : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (w.findViewById(R.id.action_layout) != null && w.findViewById(R.id.status_tv) != null) {
                bubble = w;
            }
        }
        bubble.performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(IPCallActivity.class.getName(), back.getComponent().getClassName());
        final IPCallActivity again = Robolectric.buildActivity(IPCallActivity.class, back).setup().get();
        again.findViewById(R.id.ipcall_btn_hangup).performClick();
        assertEquals("S1", agent.await("HangUp").get("sessionId").getAsString());
        PayTestSupport.runUntil(again::isFinishing, 5000);
    }

    private JsonObject caller() {
        synchronized (backend.state()) {
            return backend.state().root().getAsJsonObject("ipcall").getAsJsonObject("callers").getAsJsonObject("10001").deepCopy();
        }
    }

    private int polls() {
        int n = 0;
        synchronized (backend.state()) {
            for (JsonElement e : backend.state().root().getAsJsonArray("log")) {
                if ("audio/call".equals(e.getAsJsonObject().get("op").getAsString())) {
                    n++;
                }
            }
        }
        return n;
    }
}
