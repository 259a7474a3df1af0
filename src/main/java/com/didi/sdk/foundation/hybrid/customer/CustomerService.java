/*
 * Base type for customer-service helpers that a hybrid page drives. Subclasses forward page
 * messages and host lifecycle events to a service, and report voice and message results back
 * through the stored callback.
 */
package com.didi.sdk.foundation.hybrid.customer;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 客服相关功能
 */
public abstract class CustomerService {

    /**
     * Receives results going back toward the page; subclasses call it from their own listeners.
     */
    protected final CustomerServiceCallback callback;

    protected CustomerService(CustomerServiceCallback callback, Activity activity) {
        this.callback = callback;
    }

    public abstract void sendMessage(JSONObject json);

    public abstract void receiveMessage(JSONObject json);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStart();

    public abstract void onDestroy();

    public interface CustomerServiceCallback {
        void onVoiceUploadFinish(JSONObject json);

        void onVoiceLocalFinish(JSONObject json);

        void onMessage(String message);

    }
}
