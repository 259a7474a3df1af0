/*
 * Acts as the remote agent of a call over MQTT for tests. It publishes events on the device's down
 * topic and listens on its up topic. The Paho callback thread queues every device message and
 * replies at once: keepalives are echoed, a successful Answer gets an SDP offer, and any JSEP gets
 * one ICE candidate. Tests call ring first so later events carry the session id. They then read
 * the queue in order through await, which also runs the Robolectric main looper so device work
 * posted there can proceed.
 */
package com.didi.it.vc.Ayra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * The far side of a call (the customer-service agent) as a scripted MQTT peer: it rings the device,
 * answers its keepalives, sends an audio (or audio+video) offer once the device picks up, a
 * candidate once the device's answer arrives, and can hang up. Everything the device sends is kept.
 */
public final class ScriptedAgent {

    /**
     * A single audio section (mid 0, Opus) sent as the offer; VIDEO is appended to it as a VP8
     * section with mid 1 when video is set.
     */
    static final String OFFER_AUDIO = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\na=group:BUNDLE 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:0\r\na=sendrecv\r\na=rtpmap:111 opus/48000/2\r\n";
    static final String VIDEO = "m=video 9 UDP/TLS/RTP/SAVPF 96\r\nc=IN IP4 0.0.0.0\r\na=mid:1\r\na=sendrecv\r\na=rtpmap:96 VP8/90000\r\n";

    private final MqttClient client;
    private final String down;
    /**
     * Filled on the MQTT callback thread and drained on the test thread by await.
     */
    private final BlockingQueue<JsonObject> fromDevice = new LinkedBlockingQueue<>();
    /**
     * Written by ring on the test thread and read when events are built on the callback thread,
     * hence volatile.
     */
    private volatile String sessionId;
    public volatile boolean video;

    public ScriptedAgent(String brokerUri, String productKey, String deviceCode) throws Exception {
        client = new MqttClient(brokerUri, "agent-" + deviceCode, new MemoryPersistence());
        client.connect(new MqttConnectOptions());
        down = "/ayra/" + productKey + "/" + deviceCode + "/down";
        // QoS 1 on the up topic; every payload is treated as a JSON object with a msgtype field.
        client.subscribe("/ayra/" + productKey + "/" + deviceCode + "/up", 1, (t, m) -> onDevice(new String(m.getPayload())));
    }

    private void onDevice(String text) throws Exception {
        JsonObject m = JsonParser.parseString(text).getAsJsonObject();
        // Queued before replying, so tests can await any message, even ones the agent also
        // answers.
        fromDevice.add(m);
        String type = m.get("msgtype").getAsString();
        if (type.equals("keepalive")) {
            send("{\"msgtype\":\"keepalive\"}");
        } else if (type.equals("Answer") && m.getAsJsonObject("Answer").get("success").getAsBoolean()) {
            JsonObject sdp = new JsonObject();
            sdp.addProperty("type", "offer");
            sdp.addProperty("sdp", OFFER_AUDIO + (video ? VIDEO : ""));
            event("JSEP", sdp);
        } else if (type.equals("JSEP")) {
            JsonObject c = new JsonObject();
            c.addProperty("candidate", "candidate:1 1 udp 2122260223 192.0.2.50 40000 typ host");
            c.addProperty("sdpMid", "0");
            c.addProperty("sdpMLineIndex", 0);
            event("Candidate", c);
        }
    }

    private void send(String json) throws Exception {
        // QoS 1, not retained, so a later subscriber does not receive old events.
        client.publish(down, json.getBytes(), 1, false);
    }

    private void event(String eventType, JsonObject value) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("eventType", eventType);
        // eventValue is left out when null, as in the UnSharing event.
        if (value != null) {
            data.add("eventValue", value);
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("msgtype", "event");
        msg.addProperty("sessionId", sessionId);
        msg.add("eventData", data);
        send(msg.toString());
    }

    /** An incoming call for the device. */
    public void ring(String session) throws Exception {
        // Set before the Sharing event, so this and later events carry the new session id.
        sessionId = session;
        JsonObject info = new JsonObject();
        info.addProperty("sessionId", session);
        event("Sharing", info);
    }

    /** The agent ends the call. */
    public void hangUp() throws Exception {
        event("UnSharing", null);
    }

    /** The next message of this msgtype from the device, running the main looper meanwhile. */
    public JsonObject await(String msgtype) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper lets device code posted there run while the agent waits.
            shadowOf(Looper.getMainLooper()).idle();
            JsonObject m = fromDevice.poll();
            if (m == null) {
                Thread.sleep(20);
            } else if (m.get("msgtype").getAsString().equals(msgtype)) {
                return m;
            }
        }
        throw new AssertionError("no " + msgtype + " from the device");
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Same 15 s wall-clock limit as await; the condition is checked before each idle round.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public void close() throws Exception {
        if (client.isConnected()) {
            // Waits up to 100 ms to quiesce and 100 ms to disconnect, and is skipped if the broker
            // link is already gone.
            client.disconnectForcibly(100, 100);
        }
    }
}
