/*
 * Drives the SDK through real calls against a LocalBroker and a ScriptedAgent on the same device
 * code. Recorder turns listener callbacks into named events, and tests wait on their counts with
 * waitFor. Call state is checked from both sides: the agent's queue shows what the device
 * published, and the local checks read audio tracks, speakerphone and preview mirroring. tearDown
 * releases the SDK singleton and closes the agent and broker so each test starts unconnected.
 */
package com.didi.it.vc.Ayra.sdk;

import static com.didi.it.vc.Ayra.ScriptedAgent.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.didi.it.vc.Ayra.ScriptedAgent;
import com.didi.it.vc.Ayra.config.IotConfig;
import com.didi.it.vc.Ayra.enums.AyraCameraType;
import com.didi.it.vc.Ayra.interfaces.CallingService;
import com.didi.it.vc.Ayra.interfaces.CallingServiceListener;
import com.didi.it.vc.Ayra.interfaces.InCallingService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import seldevio.iot.LocalBroker;

/** Answer, mute, speaker, hang up, reject and camera swap over the IoT link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AyraCallingTest {

    private LocalBroker broker;
    private ScriptedAgent agent;

    @After
    public void tearDown() throws Exception {
        // The SDK is a singleton, so it must be released for the next test to initialize it again.
        AyraSDK.getInstance().releaseSDK();
        if (agent != null) {
            agent.close();
        }
        if (broker != null) {
            broker.stop();
        }
    }

    static final class Recorder implements CallingServiceListener {
        /**
         * Callbacks may arrive on other threads while the test thread counts, so a copy-on-write
         * list is used.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        long count(String e) {
            return events.stream().filter(e::equals).count();
        }

        @Override public void onCallIn() { events.add("callIn"); }
        @Override public void onConnectReady(boolean poor) { events.add("ready"); }
        @Override public void onDisconnectedByError() { events.add("error"); }
        @Override public void onSwapCameraByRemote() { events.add("swap"); }
        @Override public void onHangUpByRemote() { events.add("remoteHangup"); }
        /**
         * Callbacks the tests never check are left unrecorded.
         */
        @Override public void onCameraNoPermission() { }
        @Override public void onNewRemoteFeed() { }
        @Override public void onRemoteFeedLeave() { }
        @Override public void onReleaseNotice() { events.add("release"); }
        @Override public void onSDKLogMessage(String message) { }
    }

    private static boolean sendsAudio() throws Exception {
        // The private peerConnection of the RtcPeerManager singleton is read by reflection. The
        // check passes if any local audio track is enabled.
        Field f = RtcPeerManager.class.getDeclaredField("peerConnection");
        f.setAccessible(true);
        PeerConnection pc = (PeerConnection) f.get(RtcPeerManager.getInstance());
        for (MediaStreamTrack t : pc.getLocalTracks()) {
            if (t.kind().equals("audio") && t.enabled()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void answerMuteSpeakerHangUpRejectAndSwapCamera() throws Exception {
        broker = new LocalBroker().start();
        IotConfig.setServer(broker.uri());
        Application app = RuntimeEnvironment.getApplication();
        agent = new ScriptedAgent(broker.uri(), IotConfig.getProductKey(), "dev9");
        final Recorder rec = new Recorder();
        // 99 marks initialize as pending, and the test waits for the result 0.
        final AtomicInteger init = new AtomicInteger(99);
        final AyraSDK sdk = AyraSDK.getInstance();
        sdk.initialize(app, "dev9", "secret9", result -> {
            init.set(result);
            // The listener is added in the init callback, once the calling service is available.
            sdk.getCallingService().addListener(rec);
        });
        waitFor("SDK initialized", () -> init.get() == 0);
        CallingService calls = sdk.getCallingService();
        InCallingService inCall = sdk.getInCallingService();

        // an audio call: answer, connect, mute, speaker, hang up
        agent.ring("S1");
        waitFor("call in", () -> rec.count("callIn") == 1);
        // Picking up sets off the exchange: the device sends a successful Answer, the agent
        // offers, the device sends its JSEP answer, and the agent sends a candidate.
        assertEquals(0, calls.pickUpCallingAudio(app));
        JsonObject answer = agent.await("Answer");
        assertEquals("S1", answer.get("sessionId").getAsString());
        assertTrue(answer.getAsJsonObject("Answer").get("success").getAsBoolean());
        assertEquals("answer", agent.await("JSEP").getAsJsonObject("JSEP").get("type").getAsString());
        // The device's own Candidate shows it has set up ICE before the connected callback is
        // awaited.
        agent.await("Candidate");
        waitFor("connected", () -> rec.count("ready") == 1);

        assertTrue(sendsAudio());
        // setAudioStatus(true) mutes, which disables the local audio track, and false enables it
        // again.
        assertTrue(inCall.setAudioStatus(true));
        assertFalse("muted", sendsAudio());
        inCall.setAudioStatus(false);
        assertTrue("unmuted", sendsAudio());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        inCall.enableSpeaker(true);
        assertTrue(audio.isSpeakerphoneOn());
        inCall.enableSpeaker(false);
        assertFalse(audio.isSpeakerphoneOn());

        assertEquals(0, calls.hangupCalling());
        assertEquals("S1", agent.await("HangUp").get("sessionId").getAsString());

        // a second call is rejected
        agent.ring("S2");
        waitFor("second call in", () -> rec.count("callIn") == 2);
        // A second callIn must be counted first, since rejecting answers the session that is
        // currently ringing.
        calls.rejectCalling();
        JsonObject reject = agent.await("Answer");
        assertEquals("S2", reject.get("sessionId").getAsString());
        assertFalse(reject.getAsJsonObject("Answer").get("success").getAsBoolean());

        // a video call: the camera swaps to the back and the local preview stops mirroring; the
        // agent hangs up
        agent.video = true;
        agent.ring("S3");
        waitFor("third call in", () -> rec.count("callIn") == 3);
        SurfaceViewRenderer remote = new SurfaceViewRenderer(app);
        SurfaceViewRenderer local = new SurfaceViewRenderer(app);
        assertEquals(0, calls.pickUpCalling(app, remote, local));
        agent.await("Candidate");
        // The local preview starts mirrored on the front camera; after swapping to the back
        // camera, mirroring turns off asynchronously, hence waitFor.
        assertTrue(local.isMirror());
        assertTrue(inCall.swapCamera(AyraCameraType.BackFace));
        waitFor("mirror off", () -> !local.isMirror());
        // The agent's UnSharing event must reach the listener as exactly one remote hang-up.
        agent.hangUp();
        waitFor("remote hang-up", () -> rec.count("remoteHangup") == 1);
    }

    /** The broker goes away for 2 s during a call; the link comes back and the call goes on. */
    @Test
    public void aCallGoesOnAcrossABrokerRestart() throws Exception {
        broker = new LocalBroker().start();
        IotConfig.setServer(broker.uri());
        Application app = RuntimeEnvironment.getApplication();
        agent = new ScriptedAgent(broker.uri(), IotConfig.getProductKey(), "dev8");
        final Recorder rec = new Recorder();
        final AtomicInteger init = new AtomicInteger(99);
        final AyraSDK sdk = AyraSDK.getInstance();
        sdk.initialize(app, "dev8", "secret8", result -> {
            init.set(result);
            sdk.getCallingService().addListener(rec);
        });
        waitFor("SDK initialized", () -> init.get() == 0);
        agent.ring("S1");
        waitFor("call in", () -> rec.count("callIn") == 1);
        assertEquals(0, sdk.getCallingService().pickUpCallingAudio(app));
        waitFor("connected", () -> rec.count("ready") == 1);

        // The broker is down for 2 s of real time while the call is connected.
        broker.stop();
        Thread.sleep(2000);
        broker.start();
        // A new agent is connected because the old client lost its link with the broker.
        agent = new ScriptedAgent(broker.uri(), IotConfig.getProductKey(), "dev8");
        // A keepalive on the restarted broker shows the device reconnected by itself.
        agent.await("keepalive");
        assertEquals(0, sdk.getCallingService().hangupCalling());
        assertEquals("S1", agent.await("HangUp").get("sessionId").getAsString());
        // The outage must produce neither an error disconnect nor a remote hang-up.
        assertEquals(0, rec.count("error") + rec.count("remoteHangup"));
    }
}
