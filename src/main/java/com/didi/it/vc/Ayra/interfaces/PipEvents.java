package com.didi.it.vc.Ayra.interfaces;

import org.json.JSONObject;

/** What the pipe reports to its owner (MqttPipManager). */
public interface PipEvents {

    void onMessage(JSONObject msg);

    /** code 0: information; anything else: an error. */
    void onStatus(int code, String message);

    void onSubscribed();

    void onConnected();

    void onSubscribeFailed(Exception e);

    void onConnectionLost(Throwable throwable);

    void onCreateFailure(Object userContext);
}
