/*
 * Takes events from the far side, either as raw JSON or with their DeviceEventType already picked.
 */
package com.didi.it.vc.Ayra.interfaces;

import com.didi.it.vc.Ayra.enums.DeviceEventType;

import org.json.JSONObject;

public interface DeviceEventHandler {

    void handleJson(JSONObject evtJson);

    void handleEvent(DeviceEventType evtType, JSONObject evtJson);
}
