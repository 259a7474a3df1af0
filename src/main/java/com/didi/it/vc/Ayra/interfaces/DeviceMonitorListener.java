/*
 * In AyraSDK, onHeartbeatStarted reports initialize result 0, onError reports -1, and
 * onMonitorLost triggers a network-lost hangup.
 */
package com.didi.it.vc.Ayra.interfaces;

import org.json.JSONObject;

/** What MqttPipManager reports to the SDK. */
public interface DeviceMonitorListener {

    void onLog(String message);

    void onError(String message);

    void onHeartbeatStarted();

    void onHeartbeatStopped();

    void onMonitorLost();

    void onLostConnection();

    void onEvent(JSONObject eventJson, String sessionId);
}
