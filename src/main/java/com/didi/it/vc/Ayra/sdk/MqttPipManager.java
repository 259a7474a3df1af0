/*
 * Keeps the MQTT link to the device-event pipe through IotConnection. start opens it, a successful
 * subscription starts a keepalive timer, and incoming messages are dispatched by msgtype. The
 * timer thread posts message 777 to a Handler, which sends a keepalive and counts unanswered ones.
 * A keepalive reply resets the count, and too many misses report onMonitorLost. pipStatus gates
 * the flow: sendMessage only goes out in PIP_CONNECTED, and start only connects from
 * PIP_DISCONNECTED. Event messages pass their eventData and sessionId to
 * DeviceMonitorListener.onEvent.
 */
package com.didi.it.vc.Ayra.sdk;

import android.os.Handler;
import android.os.Message;

import com.didi.it.vc.Ayra.config.AyraConfig;
import com.didi.it.vc.Ayra.connection.IotConnection;
import com.didi.it.vc.Ayra.enums.AyraMessageType;
import com.didi.it.vc.Ayra.enums.PipStatus;
import com.didi.it.vc.Ayra.interfaces.DeviceMonitorListener;
import com.didi.it.vc.Ayra.interfaces.PipClient;
import com.didi.it.vc.Ayra.interfaces.PipEvents;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

class MqttPipManager implements PipEvents{
    private static final String TAG = MqttPipManager.class.getSimpleName();
    /**
     * Milliseconds between keepalives. The first one fires 1000 ms after startHeartbeat.
     */
    private final int KEEPALIVE_INTERVAL = 5000;
    /**
     * Loss is reported when missedCount exceeds this at a tick. With no replies the count goes 1,
     * 2, 3 on the first three ticks, so the fourth tick, 16 s after start, reports it.
     */
    private final int MAX_MISSED = 2;
    private int missedCount = 0;
    private boolean running = true;
    private Timer heartbeatTimer = null;
    private final PipClient pipClient;
    private int retryCount = 0;
    private PipStatus pipStatus = PipStatus.PIP_DISCONNECTED;
    private DeviceMonitorListener deviceListener;
    public MqttPipManager(DeviceMonitorListener deviceListener) {
        this.deviceListener = deviceListener;
        this.pipClient = new IotConnection(
                AyraConfig.pipEndpoint, this);
    }
    // Sends a keepalive on every timer tick and reports a lost heartbeat after too many unanswered ones
    private Handler heartbeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject keepaliveJson = new JSONObject();
            try{
                keepaliveJson.put("msgtype", AyraMessageType.keepalive.toString());
            }catch (JSONException e){
                return;
            }

            // 777 is the what code posted by the heartbeat TimerTask. Other codes go straight to
            // the superclass.
            if (msg.what == 777) {
                pipClient.send(keepaliveJson.toString());
                // The keepalive is sent even on a tick that reports loss. missedCount then stays
                // above the limit, so loss is reported again on every tick until a reply resets it
                // or the heartbeat stops.
                if (missedCount > MAX_MISSED) {
                    onHeartbeatLost();
                    return;
                } else {
                    missedCount++;
                }
            }
            super.handleMessage(msg);
        }
    };

    void start() {
        running = true;

        // Repeated starts while connecting or connected do nothing.
        if (pipStatus == PipStatus.PIP_DISCONNECTED) {
            pipStatus = PipStatus.PIP_CONNECTING;
            pipClient.start();
            deviceListener.onLog("[INFO]MQTT Pip Connecting...");
        }

    }

    void stop() {
        running = false;
        pipStatus = PipStatus.PIP_DISCONNECTED;
        this.stopHeartbeat();
        deviceListener.onLog("[DeviceMonitor]Monitor Disconnecting...");
    }

    /**
     * Also runs on closed and error messages. Setting the timer to null lets a later
     * startHeartbeat create a new one, and the pipe client is stopped as well.
     */
    private void stopHeartbeat() {
        deviceListener.onHeartbeatStopped();
        pipStatus = PipStatus.PIP_DISCONNECTED;
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        heartbeatTimer = null;
        pipClient.stop();
    }

    private void startHeartbeat() {
        missedCount = 0;
        retryCount = 0;
        // A timer is created only if none exists, so repeated subscriptions do not stack timers.
        // onHeartbeatStarted still fires each time.
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 777;
                    heartbeatHandler.sendMessage(message);
                }
            };
            heartbeatTimer.schedule(task, 1000, KEEPALIVE_INTERVAL);
        }

        deviceListener.onHeartbeatStarted();
    }

    private void onHeartbeatLost() {
        deviceListener.onLog("[DeviceMonitor]Monitor Lost Heart");
        deviceListener.onMonitorLost();
    }

    /**
     * The body is nested under its own type name. For example type "JSEP" gives
     * {"msgtype":"JSEP","JSEP":{...},"sessionId":"..."}.
     */
    void sendMessage(String msgType, JSONObject msgBody, String sessionId) {
        JSONObject msgJson = new JSONObject();
        try {

            msgJson.put("msgtype", msgType);
            msgJson.put(msgType, msgBody);
            msgJson.put("sessionId", sessionId);
            sendIfConnected(msgJson);
        } catch (JSONException e) {
            deviceListener.onLog("[ERROR] Send Message Error:" + e.getMessage());
        }
    }

    private void sendIfConnected(JSONObject msg) {
        // Messages sent before onConnected, or after any disconnect, are dropped without notice.
        if(!pipStatus.equals(PipStatus.PIP_CONNECTED)) {
            return;
        }

        pipClient.send(msg.toString());
    }

    @Override
    public void onMessage(JSONObject msg) {
        try {
            String msgType = msg.getString("msgtype");
            handleMessageType(msgType, msg);
        } catch (JSONException e) {
            deviceListener.onLog("[ERROR] Receive Message Error:" + e.getMessage());
        }
    }

    @Override
    public void onStatus(int code, String message) {
        // Code 0 is treated as informational; any other code is reported as an error.
        if (code == 0) {
            deviceListener.onLog(message);
        } else {
            deviceListener.onError(message);
        }
    }

    @Override
    public void onSubscribed() {
        // The heartbeat starts after subscription rather than on connection, so keepalive replies
        // can be received.
        startHeartbeat();
        deviceListener.onLog("[INFO] MQTT Pip Subscribed");
    }

    @Override
    public void onConnected() {
        // Only this callback sets PIP_CONNECTED, which enables sendIfConnected.
        pipStatus = PipStatus.PIP_CONNECTED;
        deviceListener.onLog("[INFO] MQTT Pip Connected");
    }

    @Override
    public void onSubscribeFailed(Exception e) {
        pipStatus = PipStatus.PIP_DISCONNECTED;
        deviceListener.onError(e.getMessage());
        deviceListener.onLog("[INFO] MQTT Pip Subscribed Failed");
    }

    @Override
    public void onConnectionLost(Throwable throwable) {
        pipStatus = PipStatus.PIP_DISCONNECTED;
        deviceListener.onLostConnection();
        deviceListener.onLog("[INFO] MQTT Pip Lost Connected");
    }

    @Override
    public void onCreateFailure(Object userContext) {
        pipStatus = PipStatus.PIP_DISCONNECTED;
        deviceListener.onLog("[INFO] MQTT Pip create failure");
    }

    private void handleMessageType(String msgType, JSONObject msgJson) {
        // An unknown msgtype makes valueOf throw IllegalArgumentException. Such messages are
        // logged and ignored.
        if (msgType == null || StringUtils.isBlank(msgType)) return;

        AyraMessageType type;
        try {
            type = AyraMessageType.valueOf(msgType);
        } catch (IllegalArgumentException e) {
            deviceListener.onLog("[ERROR] Unknown Message Type:" + msgType);
            return;
        }

        switch (type) {
            // Any keepalive reply clears the miss count that the heartbeat handler increments.
            case keepalive:
                missedCount = 0;
                break;
            case closed:
            case error:
                stopHeartbeat();
                break;
            case event:
                //device callback
                if (msgJson.has("eventData")) {
                    try {
                        String sessionId = msgJson.getString("sessionId");
                        JSONObject eventJson = msgJson.getJSONObject("eventData");
                        deviceListener.onEvent(eventJson, sessionId);
                    } catch (JSONException e) {
                        deviceListener.onLog("[ERROR] Parse Event Message Error:" + e.getMessage());
                    }
                }

                break;
            default:
                break;
        }
    }
}
