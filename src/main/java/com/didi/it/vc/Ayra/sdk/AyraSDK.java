package com.didi.it.vc.Ayra.sdk;

import android.content.Context;
import android.util.Log;

import com.didi.it.vc.Ayra.config.AyraConfig;
import com.didi.it.vc.Ayra.config.IotConfig;
import com.didi.it.vc.Ayra.interfaces.AyraListener;
import com.didi.it.vc.Ayra.interfaces.AyraSDKInitializeListener;
import com.didi.it.vc.Ayra.interfaces.CallingService;
import com.didi.it.vc.Ayra.interfaces.DeviceMonitorListener;
import com.didi.it.vc.Ayra.interfaces.InCallingService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the calling SDK. {@link #initialize} opens the MQTT pipe of the device code (the client
 * id the call service handed out; its secret signs the MQTT password) and reports 0 to the
 * listener once the pipe is subscribed, -1 if it fails first. Events from the far side go through
 * DeviceEventDispatcher to the CallingService; what the services send goes out through
 * {@link #sendMessage}, tagged with the current session id.
 */
public final class AyraSDK {

    private static final String TAG = "AyraSDK";

    private static final AyraSDK INSTANCE = new AyraSDK();

    public static AyraSDK getInstance() {
        return INSTANCE;
    }

    private Context context;
    private AyraCallingService callingService;
    private InCallingServiceImpl inCallingService;
    private DeviceEventDispatcher dispatcher;
    private MqttPipManager pipManager;
    private AyraSDKInitializeListener initializeListener;
    private volatile String sessionId;
    private Context serviceContext;

    private AyraSDK() {
    }

    public Context getContext() {
        return context;
    }

    public synchronized void initialize(Context context, String clientId, String clientSecret,
                                        AyraSDKInitializeListener listener) {
        if (context == null) {
            if (listener != null) {
                listener.onAyraSDKInitializeResult(-1);
            }
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (pipManager != null) {
            pipManager.stop();
            pipManager = null;
        }
        AyraConfig.pipEndpoint = clientId == null || clientId.isEmpty() ? "NONE" : clientId;
        IotConfig.secretKey = clientSecret;
        // the calling service listens for signalling on the context it was made with
        if (callingService == null || serviceContext != this.context) {
            callingService = new AyraCallingService(this);
            inCallingService = new InCallingServiceImpl(this);
            serviceContext = this.context;
        }
        dispatcher = new DeviceEventDispatcher(this.context);
        initializeListener = listener;
        sessionId = null;
        pipManager = new MqttPipManager(monitor);
        pipManager.start();
    }

    /** The calling service, or null before the first initialize. */
    public CallingService getCallingService() {
        return callingService;
    }

    /** The in-call controls, or null before the first initialize. */
    public InCallingService getInCallingService() {
        return inCallingService;
    }

    /** Closes the pipe and ends the session; the listeners still registered hear onReleaseNotice. */
    public void releaseSDK() {
        MqttPipManager pipe;
        synchronized (this) {
            pipe = pipManager;
            pipManager = null;
            initializeListener = null;
            sessionId = null;
        }
        if (pipe != null) {
            pipe.stop();
        }
        if (callingService != null) {
            for (AyraListener l : callingService.getListeners()) {
                l.onReleaseNotice();
            }
        }
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    void endSession() {
        sessionId = null;
    }

    /** Sends {"msgtype": type, type: body, "sessionId": id} when the pipe is connected. */
    void sendMessage(String type, String body) {
        MqttPipManager pipe = pipManager;
        if (pipe == null) {
            log("[WARN] no pipe for " + type);
            return;
        }
        try {
            pipe.sendMessage(type, new JSONObject(body), sessionId);
        } catch (JSONException e) {
            log("[ERROR] bad " + type + " body: " + e.getMessage());
        }
    }

    void log(String message) {
        Log.d(TAG, message);
        if (callingService != null) {
            for (AyraListener l : callingService.getListeners()) {
                l.onSDKLogMessage(message);
            }
        }
    }

    private void reportInitialized(int result) {
        AyraSDKInitializeListener l;
        synchronized (this) {
            l = initializeListener;
            initializeListener = null;
        }
        if (l != null) {
            l.onAyraSDKInitializeResult(result);
        }
    }

    private final DeviceMonitorListener monitor = new DeviceMonitorListener() {
        @Override
        public void onLog(String message) {
            log(message);
        }

        @Override
        public void onError(String message) {
            log("[ERROR] " + message);
            reportInitialized(-1);
        }

        @Override
        public void onHeartbeatStarted() {
            reportInitialized(0);
        }

        @Override
        public void onHeartbeatStopped() {
            log("[INFO] heartbeat stopped");
        }

        @Override
        public void onMonitorLost() {
            if (callingService != null) {
                callingService.hangupByNetworkLost();
            }
        }

        @Override
        public void onLostConnection() {
            log("[INFO] pipe connection lost");
        }

        @Override
        public void onEvent(JSONObject eventJson, String sid) {
            DeviceEventDispatcher d = dispatcher;
            if (d != null) {
                d.handleJson(eventJson);
            }
        }
    };
}
