/*
 * Exposes the recording module through the RecordServiceProvider service interface, mostly by
 * delegating to the AudioRecordHelper singleton: the record delegate is its RecordHub, and config,
 * serving order, availability and protocol consent come from it. Three small adapters are built
 * once per provider instance and handed out unchanged on every call. The dispatcher fans recorder
 * state callbacks out to registered listeners and forwards recording commands to the helper, the
 * reporter turns error reports into tracking steps, and the guard-view delegate forwards icon
 * calls to the helper's GuardViewManager.
 */
package com.didi.sdk.business.audiorecorder;

import android.app.Activity;

import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.RecordServiceProvider;
import com.didi.sdk.business.api.serving.order.ServingOrderInfo;
import com.didi.sdk.business.audiorecorder.guardview.GuardViewManager;
import com.didi.sdk.business.audiorecorder.utils.TrackUtil;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@ServiceProvider
public class RecordServiceProviderImpl implements RecordServiceProvider {

    /**
     * The same dispatcher is returned by every getRecordStateManager call, so listeners registered
     * through it share one subscription to the recorder.
     */
    private final RecordStateManager taskManager = new CallbackDispatcher();
    private final RecordErrorListener trackReporter = new TrackReporter();

    /**
     * Captured once when the provider is constructed; the other methods call getInstance again on
     * each use.
     */
    private final AudioRecordHelper helper = AudioRecordHelper.getInstance();

    @Override
    public void setRecordReadyCallback(RecordReadyCallback orderCallback) {
        helper.setRecordReadyCallback(orderCallback);
    }

    @Override
    public RecordStateManager getRecordStateManager() {
        return taskManager;
    }

    @Override
    public AudioRecordConfig getConfig() {
        return AudioRecordHelper.getInstance().getConfig();
    }

    @Override
    public RecordDelegate getRecordDelegate() {
        return AudioRecordHelper.getInstance().getRecordHub();
    }

    @Override
    public RecordErrorListener getRecordErrorListener() {
        return trackReporter;
    }

    @Override
    public PopupPositionProvider getPopupPositionProvider() {
        return guardViewDelegate;
    }

    @Override
    public ServingOrderInfo getServingOrder() {
        return AudioRecordHelper.getInstance().getServingOrder();
    }

    @Override
    public boolean isRecordAvailable() {
        return AudioRecordHelper.getInstance().isRecordAvailable();
    }

    /**
     * When the delegate is set to auto-start, confirming the protocol turns that off and stops the
     * current recording; otherwise the call only logs.
     */
    @Override
    public void onProtocolConfirmed() {
        Logger2.getInstance().log("confirm didi protocol, auto start off.");
        final RecordDelegate delegate = getRecordDelegate();
        if (delegate.isAutoStart()) {
            delegate.turnOffAutoStart();
            delegate.stop();
        }
    }

    @Override
    public boolean isProtocolConfirmed() {
        return AudioRecordHelper.getInstance().getOrderModel().isPermissionGranted();
    }

    private static class TrackReporter implements RecordErrorListener {

        @Override
        public void report(int errorCode, String recordId) {
            // The error code is passed as the tracking step and the record id as its value.
            TrackUtil.trackStep(errorCode, recordId);
        }
    }

    private static class CallbackDispatcher
            implements AudioRecorder.OnErrorListener, AudioRecorder.OnStateListener, RecordController {

        /**
         * Sets backed by ConcurrentHashMap have weakly consistent iterators, so listeners can be
         * added or removed while a callback loop runs without a ConcurrentModificationException.
         * Adding the same listener twice keeps one entry.
         */
        private Set<RecordEventListener> recordStateListeners =
                Collections.newSetFromMap(new ConcurrentHashMap<>());
        private Set<RecordStateCallback> errorListeners =
                Collections.newSetFromMap(new ConcurrentHashMap<>());

        @Override
        public boolean isRecording() {
            return AudioRecordHelper.getInstance().isRecording();
        }

        @Override
        public void startRecord() {
            AudioRecordHelper.getInstance().startRecord();
        }

        @Override
        public void stopRecord() {
            AudioRecordHelper.getInstance().stopRecord();
        }

        @Override
        public void interrupt() {
            AudioRecordHelper.getInstance().pauseRecording();
        }

        @Override
        public void resume() {
            AudioRecordHelper.getInstance().resumeRecording();
        }

        @Override
        public void addRecordEventListener(RecordEventListener listener) {
            // The dispatcher subscribes to the recorder only when the first listener arrives, so
            // the recorder never holds it twice.
            final boolean isFirstRegister = recordStateListeners.isEmpty();
            recordStateListeners.add(listener);
            if (isFirstRegister) {
                AudioRecordHelper.getInstance().getRecorder().addOnStateListener((AudioRecorder.OnStateListener) this);
            }
        }

        @Override
        public void removeRecordEventListener(RecordEventListener listener) {
            recordStateListeners.remove(listener);
            // Once the last listener is removed, the dispatcher unsubscribes; removing a listener
            // that was never added can also trigger this if the set is already empty.
            if (recordStateListeners.isEmpty()) {
                AudioRecordHelper.getInstance().getRecorder().removeOnStateListener(this);
            }
        }

        @Override
        public void onStart() {
            for (RecordEventListener listener : recordStateListeners) {
                listener.onRecordStart();
            }
        }

        @Override
        public void onResume() {
            for (RecordEventListener listener : recordStateListeners) {
                listener.onRecordResume();
            }
        }

        @Override
        public void onPause() {
            for (RecordEventListener listener : recordStateListeners) {
                listener.onRecordPause();
            }
        }

        @Override
        public void onStop() {
            for (RecordEventListener listener : recordStateListeners) {
                listener.onRecordStop();
            }
        }

        @Override
        public void onError(int errCode) {
            for (RecordStateCallback listener : errorListeners) {
                listener.onError(errCode);
            }
        }
    }

    /**
     * Instance fields initialise in textual order, so this delegate is built after the other
     * adapters and looks up the GuardViewManager at that moment.
     */
    private final PopupPositionProvider guardViewDelegate = new GuardViewDelegate();

    private static class GuardViewDelegate implements PopupPositionProvider {

        private final GuardViewManager guardView =
                AudioRecordHelper.getInstance().getGuardViewManager();

        @Override
        public void attachGuardIcon(Activity activity) {
            guardView.attachGuardIcon(activity);
        }

        @Override
        public void attachGuardIconWithParams(Activity activity, RecordServiceProvider.PopupPositionProvider.PopupPosition popupPosition) {
            guardView.attachGuardIconWithParams(activity, popupPosition);
        }

        @Override
        public void detachGuardIcon(Activity activity) {
            guardView.detachGuardIcon(activity);
        }
    }
}
