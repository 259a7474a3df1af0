/*
 * Safety-guard view that keeps its recording indicator in step with the record controller and with
 * order-status broadcasts. On attach it registers an order-status receiver and itself as a record
 * event listener, then refreshes once. On detach it unregisters both. Record start and resume push
 * local status 2; stop and pause push local status 1.
 */
package com.didi.sdk.business.audiorecorder.guardview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.didi.sdk.business.api.RecordServiceProvider;
import com.didi.sdk.business.api.ServiceHub;
import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.dalterio.sdk.safetyguard.api.SafetyGuardView;

public class DriverSafetyGuardView extends SafetyGuardView implements RecordServiceProvider.RecordEventListener {

    public DriverSafetyGuardView(Context context) {
        this(context, null);
    }

    public DriverSafetyGuardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DriverSafetyGuardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Refreshes only for the order-status action, only when the serving order has a non-blank id,
     * and only once a parameters callback is set.
     */
    private final BroadcastReceiver orderStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_order_status_changed".equals(intent.getAction())) {
                final ServingOrderInfo orderInfo = ServiceHub.getInstance().getServingOrderInfo();
                if (SpannableUtilsKt.isBlankText(orderInfo != null ? orderInfo.getOrderId() : null)) {
                    return;
                }

                // refresh is skipped until setParametersCallback has run. GuardIconAttachHelper
                // sets the callback before it adds the view to a layout.
                if (getParametersCallback() != null) {
                    refresh();
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SafeBroadcastRegistrar.registerActions(orderStatusReceiver, "action_order_status_changed");
        // The listener is added on every attach and removed in onDetachedFromWindow, so repeated
        // attach and detach cycles do not stack listeners.
        RecordServiceProvider.RecordController recordController = ServiceHub.getInstance().getRecordController();
        recordController.addRecordEventListener(this);

        // If recording is already running when the view appears, it shows status 2 straight away
        // instead of doing a full refresh. Otherwise it refreshes normally.
        if (getParametersCallback() != null) {
            if (recordController.isRecording()) {
                refreshWithLocalStatus(2);
            } else {
                refresh();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with the registration in onAttachedToWindow, so a detached view stops receiving
        // order broadcasts.
        SafeBroadcastRegistrar.unregister(orderStatusReceiver);
        ServiceHub.getInstance().getRecordController().removeRecordEventListener(this);
    }

    @Override
    public void onRecordStart() {
        // Start and resume both map to local status 2.
        refreshWithLocalStatus(2);
    }

    @Override
    public void onRecordResume() {
        refreshWithLocalStatus(2);
    }

    @Override
    public void onRecordStop() {
        // Stop and pause both map to local status 1.
        refreshWithLocalStatus(1);
    }

    @Override
    public void onRecordPause() {
        refreshWithLocalStatus(1);
    }
}
