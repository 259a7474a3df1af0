package com.zenvinia.driver.customer;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.foundation.hybrid.customer.CustomerService;
import com.didi.sdk.foundation.hybrid.customer.LifecycleCustomerService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer-service session of a web page: voice recording and playback that a support page
 * asks for, sent as commands to the customer-service SDK (through the lifecycle-aware service
 * when the page lives in a FragmentActivity). The hook methods report the session's events to
 * subclasses.
 */
public class CustomerServiceSupport extends CustomerService {

    /** What a page host hears from a customer-service session. */
    public interface CustomerServiceCallback extends CustomerService.CustomerServiceCallback {
        default void onOrderInfo(JSONObject info) {
        }

        default void onResult(String code) {
        }

        default void onCustomerInfo(JSONObject info) {
        }

        @Override
        default void onVoiceUploadFinish(JSONObject json) {
        }

        @Override
        default void onVoiceLocalFinish(JSONObject json) {
        }

        @Override
        default void onMessage(String message) {
        }
    }

    private final CustomerService delegate;
    private boolean released;

    public CustomerServiceSupport(CustomerService.CustomerServiceCallback callback, Activity activity) {
        super(callback, activity);
        delegate = activity instanceof FragmentActivity
                ? new LifecycleCustomerService(callback, (FragmentActivity) activity) : null;
    }

    private void command(String cmd, JSONObject params) {
        if (released || delegate == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd);
            if (params != null) {
                json.put("params", params);
            }
        } catch (JSONException ignored) {
            // keys are constant
        }
        delegate.sendMessage(json);
    }

    public void startRecord(JSONObject params) {
        command("startRecord", params);
    }

    public void endRecord() {
        command("endRecord", null);
    }

    public void playVoice(JSONObject params) {
        command("playVoice", params);
    }

    public void stopVoice() {
        command("stopVoice", null);
    }

    /** The page is left: recording and playback stop. */
    public void onPageExit() {
        endRecord();
        stopVoice();
    }

    public void stop() {
        onPageExit();
    }

    public void release() {
        if (!released && delegate != null) {
            delegate.onDestroy();
        }
        released = true;
    }

    @Override
    public void sendMessage(JSONObject json) {
        if (!released && delegate != null) {
            delegate.sendMessage(json);
        }
    }

    @Override
    public void receiveMessage(JSONObject json) {
        if (!released && delegate != null) {
            delegate.receiveMessage(json);
        }
    }

    @Override
    public void onResume() {
        if (!released && delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void onPause() {
        if (!released && delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onStart() {
        if (!released && delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    public void onDestroy() {
        release();
    }

    // session events, for subclasses

    public void openCustomerService(JSONObject params) {
        command("openCustomerService", params);
    }

    public void openOrderService(JSONObject params) {
        command("openOrderService", params);
    }

    public void onServiceStart() {
    }

    public void onServiceFinish() {
    }

    public void onServiceError() {
    }

    public void onServiceCancel() {
    }

    public void onCustomerOpen() {
    }

    public void onCustomerClose() {
    }

    public void onCustomerError() {
    }

    public void onCustomerRefresh() {
    }

    public void onCustomerEvent(JSONObject event) {
    }

    public void onCustomerMessage(JSONObject message) {
    }
}
