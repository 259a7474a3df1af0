package com.didi.greatwall.api;

import org.json.JSONObject;

/** Hears how a component (one step of the verification chain) ended. */
public interface ComponentCallback {
    void onResult(int resultCode, JSONObject json);
}
