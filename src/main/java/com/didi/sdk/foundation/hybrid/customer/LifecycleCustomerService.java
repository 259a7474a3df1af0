/*
 * Wraps the customer service so incoming page messages wait while the shared record controller is
 * busy. A message that arrives during that time is stored, the controller is interrupted, and the
 * message is delivered when the controller reports resumed. The ready flag carries this state:
 * true means messages are being held. The class registers with the record controller and the
 * activity lifecycle at construction, and unregisters on ON_DESTROY or on an explicit onDestroy.
 */
package com.didi.sdk.foundation.hybrid.customer;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.sdk.business.api.RecordServiceProvider;
import com.didi.sdk.foundation.hybrid.HybridSdk;

import org.json.JSONObject;

/**
 * 支持生命周期的CustomerService封装类, 录音管理器占用期间把接收的消息缓存起来，恢复后再处理。
 */
public final class LifecycleCustomerService extends KefuCustomerService implements RecordServiceProvider.RecordEventListener {

    private final RecordServiceProvider.RecordController serviceProvider;
    private Lifecycle lifecycle;
    private LifecycleListener lifecycleObserver;
    /**
     * True while messages are held, not while delivery is possible; set by onPaused and cleared by
     * onResumed.
     */
    private boolean ready;
    /**
     * Set when a message was held, so the next onStart asks the controller to resume.
     */
    private boolean hasPendingCall;
    private Runnable pendingRunnable;

    public LifecycleCustomerService(CustomerServiceCallback callback, FragmentActivity activity) {
        super(callback, activity);
        serviceProvider = HybridSdk.getRecordController();
        // The starting state copies the controller, so a service created while recording is
        // already holding messages.
        this.ready = serviceProvider.isBusy();
        serviceProvider.addListener(this);

        lifecycle = activity.getLifecycle();
        lifecycle.addObserver(lifecycleObserver = new LifecycleListener() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Unregisters both hooks when the activity is destroyed, even if onDestroy is
                    // never called on this object.
                    lifecycle.removeObserver(this);
                    serviceProvider.removeListener(LifecycleCustomerService.this);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        serviceProvider.removeListener(this);
        lifecycle.removeObserver(lifecycleObserver);
        lifecycle = null;
        lifecycleObserver = null;
        super.onDestroy();
    }

    @Override
    public void receiveMessage(JSONObject json) {
        if (ready) {
            // Only the latest message is kept, so a second message during one busy period replaces
            // the first.
            hasPendingCall = true;
            pendingRunnable = new PendingCall(json);
            // 缓存最新的消息，在录音管理器恢复时处理。
            serviceProvider.interrupt();
        } else {
            super.receiveMessage(json);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Resumes the controller once for each held message, then clears the flag so a later
        // onStart does nothing.
        if (hasPendingCall) {
            hasPendingCall = false;
            serviceProvider.resume();
        }
    }

    @Override
    public void onPaused() {
        pauseCalls();
    }

    @Override
    public void resumeCalls() {
        // Leaves the holding state and runs the stored call once, then clears pendingRunnable.
        ready = false;
        if (pendingRunnable != null) {
            Runnable call = pendingRunnable;
            pendingRunnable = null;
            call.run();
        }
    }

    @Override
    public void pauseCalls() {
        // From now on receiveMessage stores messages instead of delivering them.
        ready = true;
    }

    @Override
    public void onResumed() {
        resumeCalls();
    }

    private class PendingCall implements Runnable {

        JSONObject payload;

        PendingCall(JSONObject json) {
            this.payload = json;
        }

        @Override
        public void run() {
            // Calls the superclass receiveMessage directly, bypassing this class's overrides.
            LifecycleCustomerService.super.receiveMessage(payload);
        }
    }

    /**
     * Named subtype, so the field can hold the anonymous observer and the same instance can be
     * removed later.
     */
    interface LifecycleListener extends LifecycleEventObserver {

    }
}
