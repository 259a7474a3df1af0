// Stand-in for the maker's customer-service (kefu) SDK, which no registry serves: one session per
// web page. Messages the page sends are kept in order; messages that come in for the page are
// handed to the listener while the page is started, and held until it starts again otherwise.
package com.didi.kefu;

import android.app.Activity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class KefuService {
    private final KefuServiceListener listener;
    private final Activity activity;
    private final List<JSONObject> sent = new ArrayList<>();
    private final List<JSONObject> pending = new ArrayList<>();
    private boolean started;
    private boolean destroyed;

    public KefuService(KefuServiceListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    public void sendMessage(JSONObject json) {
        if (!destroyed && json != null) {
            sent.add(json);
        }
    }

    public void receiveMessage(JSONObject json) {
        if (destroyed || json == null) {
            return;
        }
        if (started) {
            listener.onMessage(json.toString());
        } else {
            pending.add(json);
        }
    }

    public void onStart() {
        started = true;
        List<JSONObject> held = new ArrayList<>(pending);
        pending.clear();
        for (JSONObject json : held) {
            listener.onMessage(json.toString());
        }
    }

    public void onResume() {
        started = true;
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        started = false;
        pending.clear();
    }
}
