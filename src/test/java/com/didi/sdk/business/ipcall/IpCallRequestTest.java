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
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.didi.it.vc.Ayra.ScriptedAgent;
import com.didi.it.vc.Ayra.config.IotConfig;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.hybrid.util.ViewFinder;
import com.didi.sdk.foundation.hybrid.view.DriverWebView;
import com.didi.sdk.foundation.hybrid.view.HybridActivity;
import com.didi.sdk.foundation.passport.PassportManager;
import com.garvidor.didi.ipcall.ui.IPCallActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kf.universal.PayTestSupport;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;
import com.zenvinia.driver.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URLEncoder;
import java.util.Collections;

import seldevio.iot.LocalBroker;

/**
 * One call per test (the call SDK keeps
 * process-wide singletons, so each test has a sandbox of its own): a signed-in driver's help page
 * (kfhxzdriver://web) asks for the call (callUpVoIP -> BusinessModule -> IpCallHelper -> the
 * voice-call service, which the app's start set up), the backend's audio/call queues the caller,
 * who opens the call screen with the session's credentials and polls until an agent is assigned;
 * on the screen (IPCallActivity) the agent's call comes in over the local broker and is answered
 * (with the app in the background a notification leads back to the screen), the speaker is
 * switched and a wired headset takes the sound off it, the screen is minimized to the floating
 * bubble and brought back from it, and hanging up ends the call at the agent, closes the screen
 * and is heard by the page. A tip the backend gives first is confirmed, and the call goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class IpCallRequestTest {
    private Backend backend;
    private LocalBroker broker;
    private ScriptedAgent agent;
    private StartApp.Run run;
    private Application app;
    private DriverWebView web;

    @Before
    public void setUp() throws Exception {
        backend = PayTestSupport.startBackend();
        broker = new LocalBroker().start();
        IotConfig.setServer(broker.uri());
        run = new StartApp.Run(System.out);
        app = run.boot();
        run.launch("accept");
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        driver.addProperty("token", "t-call");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-call", "t-call",
                driver.get("uid").getAsLong(), null);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HybridActivity page = (HybridActivity) run.openLink("kfhxzdriver://web?url="
                + URLEncoder.encode("http://conf.service.example/help.html", "UTF-8"));
        web = new ViewFinder(page.getWindow().getDecorView()).findFirstOfType(DriverWebView.class);
    }

    @After
    public void tearDown() throws Exception {
        if (agent != null) {
            agent.close();
        }
        run.close();
        broker.stop();
        backend.stop();
        UserInfoProvider.getInstance().logout(null);
    }

    /** The page's script asks for the call. */
    private void callFromPage() {
        ((FusionWebView.Bridge) shadowOf(web).getJavascriptInterface(FusionWebView.JS_OBJECT))
                .invoke("BusinessModule", "callUpVoIP", "{\"extendParams\":{\"order_id\":\"o1\"}}", "v1");
    }

    /** The call screen the app starts, once it is started. */
    private Intent awaitCallScreen() {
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
        return screenIntent[0];
    }

    private String heardByPage() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    @Config(instrumentedPackages = "com.didi.sdk.business.ipcall.queuecall")
    public void requestQueueAnswerAndHangUp() throws Exception {
        PayTestSupport.admin(backend, "ipcall/config", "{\"queue_num\":2}");
        PayTestSupport.admin(backend, "ipcall/agent", "{\"name\":\"A1\"}");

        // queued, the call screen opens with the session's credentials, polling goes on
        callFromPage();
        Intent screenIntent = awaitCallScreen();
        String device = screenIntent.getStringExtra("extra_client_id");
        assertEquals("drv10001", device);
        assertEquals(2, screenIntent.getIntExtra("extra_queue_num", 0));
        agent = new ScriptedAgent(broker.uri(), IotConfig.getProductKey(), device);
        final IPCallActivity screen = Robolectric.buildActivity(IPCallActivity.class, screenIntent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ipcall_queue_layout).getVisibility());
        PayTestSupport.runUntil(() -> caller().has("agent"), 30000);
        assertEquals(3, polls());

        // the agent's call is answered on the screen, the speaker switched, the call hung up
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
        assertTrue(heardByPage(), heardByPage().contains("\"v1\"") && heardByPage().contains("\"status\":-1"));
    }

    @Test
    @Config(instrumentedPackages = "com.didi.sdk.business.ipcall.tip")
    public void aTipConfirmedGoesOnToTheCallScreen() throws Exception {
        PayTestSupport.admin(backend, "ipcall/config", "{\"tip\":{\"title\":\"T\",\"content\":[\"C\"]}}");
        // the tip shows over the page; confirming it goes on to the queue and the call
        callFromPage();
        final DialogFragment[] tip = new DialogFragment[1];
        PayTestSupport.runUntil(() -> (tip[0] = (DialogFragment) ((HybridActivity) run.last())
                .getSupportFragmentManager().findFragmentByTag("ipcall_intercept")) != null, 30000);
        TextView confirm = null;
        for (int id : new int[]{R.id.ipcall_primary_button, R.id.ipcall_secondary_button, R.id.ipcall_tertiary_button}) {
            TextView b = tip[0].getView().findViewById(id);
            if (b.isShown() && app.getString(R.string.btn_confirm).contentEquals(b.getText())) {
                confirm = b;
            }
        }
        confirm.performClick();
        assertEquals("drv10001", awaitCallScreen().getStringExtra("extra_client_id"));
        assertFalse(heardByPage(), heardByPage() != null && heardByPage().contains("-3"));
    }

    /**
     * The driver hangs up right after the agent answers, as the agent's offer
     * comes in (its late SDP fails on the closed call): the call ends at the agent and the app
     * goes on.
     */
    @Test
    @Config(instrumentedPackages = "com.didi.sdk.business.ipcall.hangup")
    public void aHangUpAsTheAgentsOfferComesInEndsTheCallAndTheAppGoesOn() throws Exception {
        PayTestSupport.admin(backend, "ipcall/agent", "{\"name\":\"A1\"}");
        callFromPage();
        Intent screenIntent = awaitCallScreen();
        agent = new ScriptedAgent(broker.uri(), IotConfig.getProductKey(), screenIntent.getStringExtra("extra_client_id"));
        final IPCallActivity screen = Robolectric.buildActivity(IPCallActivity.class, screenIntent).setup().get();
        PayTestSupport.runUntil(() -> caller().has("agent") && app.getSharedPreferences("VIDEO_REVIEW_CONFIG",
                Context.MODE_PRIVATE).getBoolean("IS_AYRASDK_INITIALIZED", false), 30000);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getStringExtra("JSEP") != null) {
                    screen.findViewById(R.id.ipcall_btn_hangup).performClick();
                }
            }
        }, new IntentFilter("ayra.broadcast.action"), Context.RECEIVER_NOT_EXPORTED);
        agent.ring("S1");
        assertEquals("S1", agent.await("HangUp").get("sessionId").getAsString());
        PayTestSupport.runUntil(screen::isFinishing, 5000);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heardByPage(), heardByPage().contains("\"status\":-1"));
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
