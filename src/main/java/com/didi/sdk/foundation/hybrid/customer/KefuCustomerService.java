/*
 * Adapts KefuService to the CustomerService contract. Every call and lifecycle hook is passed
 * straight through to one KefuService instance. The three listener events from that service are
 * relayed unchanged to the callback given at construction.
 */
package com.didi.sdk.foundation.hybrid.customer;

import android.app.Activity;

import com.didi.kefu.KefuService;
import com.didi.kefu.KefuServiceListener;

import org.json.JSONObject;

/**
 * 基于Kefu封装的一个CustomerService
 */
public class KefuCustomerService extends CustomerService {

    /**
     * Created once in the constructor and kept for this object's whole life, so every forwarded
     * call reaches the same service.
     */
    private final KefuService kefuService;

    KefuCustomerService(CustomerServiceCallback callback, Activity activity) {
        super(callback, activity);
        // The anonymous listener captures the constructor's callback argument, so results go to
        // the callback that was passed in.
        kefuService = new KefuService(new KefuServiceListener() {
            @Override
            public void onVoiceUploadFinish(JSONObject message) {
                callback.onVoiceUploadFinish(message);
            }

            @Override
            public void onVoiceLocalFinish(JSONObject message) {
                callback.onVoiceLocalFinish(message);
            }

            @Override
            public void onMessage(String message) {
                callback.onMessage(message);
            }
        }, activity);
    }

    @Override
    public void sendMessage(JSONObject json) {
        kefuService.sendMessage(json);
    }

    @Override
    public void onResume() {
        kefuService.onResume();
    }

    @Override
    public void onPause() {
        kefuService.onPause();
    }

    @Override
    public void receiveMessage(JSONObject json) {
        kefuService.receiveMessage(json);
    }

    @Override
    public void onStart() {
        kefuService.onStart();
    }

    @Override
    public void onDestroy() {
        kefuService.onDestroy();
    }
}
