/*
 * Pauses audio recording while the phone rings or a call is active, and resumes it once the line
 * goes idle. It is driven by a shared static PhoneStateListener and by phone-state and
 * outgoing-call broadcasts, and the broadcasts feed into the same state callback. That callback
 * ignores repeated states and acts on ringing and off-hook only after a 200 ms delay, so a quick
 * return to idle cancels them. The static flags sWasRecording and sLastCallState are shared by
 * every instance. register and unregister attach and detach the receiver and listener together,
 * and reset clears the state between recordings.
 */
package com.didi.sdk.business.audiorecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.business.api.TtsManager;
import com.didi.sdk.util.HandlerUtil;
import com.didi.sdk.foundation.storage.AppContextHolder;
import com.didi.sdk.business.audiorecorder.utils.RecordLogger;
import com.didi.sdk.business.audiorecorder.utils.TrackUtil;

/**
 * 基于{@link android.telephony.TelephonyManager#listen(PhoneStateListener, int)}和{@link Intent#ACTION_NEW_OUTGOING_CALL}实现通话状态监听，
 * 通话期间暂停录音
 */
public class CallStateReceiver extends BroadcastReceiver {

    private static final String TAG = "CallStateReceiver -> ";

    /**
     * Set when a ringing or answered call paused recording; performOnIdle resumes only when it is
     * true, then clears it.
     */
    private static boolean sWasRecording;
    /**
     * Last state the listener acted on; it is used to drop repeated callbacks and as the fallback
     * for isCalling.
     */
    private static int sLastCallState;

    /**
     * The same instance is posted and later removed, which is what lets removeCallbacks cancel a
     * pending ringing action.
     */
    private static final Runnable sRingingTask = new Runnable() {

        @Override
        public void run() {
            performOnRinging();
        }
    };

    private static final Runnable sOffhookTask = new Runnable() {

        @Override
        public void run() {
            performOnOffhook();
        }
    };

    /**
     * Receives both direct telephony callbacks and the states that onReceive forwards.
     */
    private static final PhoneStateListener sPhoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // A broadcast and a direct callback can report the same change, and only the first is
            // acted on. Example: IDLE, then RINGING, then RINGING again runs the ringing branch
            // once.
            if (state != sLastCallState) {
                RecordLogger.log(TAG, "onCallStateChanged: state = " + state, ", old " +
                        "state = " + sLastCallState);
                sLastCallState = state;
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING: {
                        // If the state turns IDLE within 200 ms, the idle branch removes this task
                        // and recording is never paused.
                        HandlerUtil.postDelayed(sRingingTask, 200);
                        break;
                    }
                    case TelephonyManager.CALL_STATE_OFFHOOK: {
                        HandlerUtil.postDelayed(sOffhookTask, 200);
                        break;
                    }
                    // Any unknown state is treated as idle; pending ringing and off-hook work is
                    // cancelled before a resume.
                    case TelephonyManager.CALL_STATE_IDLE:
                    default: {
                        HandlerUtil.removeCallbacks(sRingingTask);
                        HandlerUtil.removeCallbacks(sOffhookTask);
                        performOnIdle();
                        break;
                    }
                }
            }
        }
    };

    static {
        // Static initializers run in textual order, so the Runnable fields above are already set
        // when reset removes them.
        reset();
    }

    /**
     * Each new instance attaches the same static listener; this is skipped when the telephony
     * service is unavailable.
     */
    public CallStateReceiver() {
        final Context context = AppContextHolder.getApplication();
        final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            tm.listen(sPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            Logger.getLogger().log("Stop All PlayTask while calling. 1");
            TtsManager.getInstance().stopAll();
            performOnDial();
        } else {
            final TelephonyManager tm = (TelephonyManager)AppContextHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            if (null != tm) {
                sPhoneStateListener.onCallStateChanged(tm.getCallState(), null);
            }
        }
    }

    /**
     * Called at class load and from unregister, so a later recording never resumes because of an
     * old call.
     */
    public static void reset() {
        sWasRecording = false;
        sLastCallState = TelephonyManager.CALL_STATE_IDLE;
        HandlerUtil.removeCallbacks(sRingingTask);
        HandlerUtil.removeCallbacks(sOffhookTask);
    }

    /**
     * 是否正在通话
     */
    public static boolean isCalling() {
        // Starts from the last seen state, so a missing service or a failing getCallState still
        // yields an answer; only ringing and off-hook count as calling.
        int state = sLastCallState;
        final Context context = AppContextHolder.getApplication();
        final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            try {
                state = tm.getCallState();
                RecordLogger.log(TAG, "isCalling state = " + state);
            } catch (Exception e) {
            }
        }
        return (state == TelephonyManager.CALL_STATE_RINGING)
                || (state == TelephonyManager.CALL_STATE_OFFHOOK);
    }

    /**
     * Neither pauses recording nor changes sWasRecording.
     */
    private static void performOnDial() {
        boolean isRecording = AudioRecordHelper.getInstance().isRecording();
        RecordLogger.log(TAG, "performOnDial: isRecording = " + isRecording,
                ", sIsRecording = " + sWasRecording);
        TrackUtil.track(8, "2", isRecording ? "1" : "0");
    }


    private static void performOnIdle() {
        RecordLogger.log(TAG, "performOnIdle: sIsRecording = " + sWasRecording);
        // The copy is taken before the flag is cleared, so the tracked value shows whether a
        // resume happened.
        final boolean wasRecording = sWasRecording;
        if (sWasRecording) {
            sWasRecording = false;
            resumeRecording();
        }
        TrackUtil.track(8, "4", wasRecording ? "1" : "0");
    }

    /**
     * Sets the flag only while recording is still reported. If ringing already paused it, the true
     * value set on ringing is kept, so hanging up still resumes.
     */
    private static void performOnOffhook() {
        boolean isRecording = AudioRecordHelper.getInstance().isRecording();
        RecordLogger.log(TAG, "performOnOffhook: isRecording = " + isRecording);
        if (isRecording) {
            sWasRecording = true;
            pauseRecording();
        }
        TrackUtil.track(8, "3", isRecording ? "1" : "0");
    }

    private static void performOnRinging() {
        boolean isRecording = AudioRecordHelper.getInstance().isRecording();
        RecordLogger.log(TAG, "performOnRinging: isRecording = " + isRecording);
        // Overwrites the flag with the current state, so a ring while not recording leaves it
        // false and the idle branch does not resume.
        sWasRecording = isRecording;
        if (isRecording) {
            pauseRecording();
        }
        TrackUtil.track(8, "1", isRecording ? "1" : "0");
    }

    private static void pauseRecording() {
        AudioRecordHelper.getInstance().pauseRecording();
    }

    private static void resumeRecording() {
        AudioRecordHelper.getInstance().resumeRecording();
    }



    /**
     * Registers only on models whose uppercased Build.MODEL starts with MI, at the highest
     * priority. Each call adds another receiver, and that receiver is not stored in sRegistered,
     * so unregister does not remove it.
     */
    public static void registerOnMiDevices() {
        String deviceName = Build.MODEL.toUpperCase();
        if (deviceName.startsWith("MI")) {
            // 仅在小米机型上注册电话状态广播
            IntentFilter filter = new IntentFilter();
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            filter.setPriority(Integer.MAX_VALUE);
            AppContextHolder.getApplication().registerReceiver(new CallStateReceiver(), filter);
        }
    }

    /**
     * The receiver added by register, or null; it prevents a second registration.
     */
    private static CallStateReceiver sRegistered;

    /**
     * Starts following the phone's call state while recording is set up: ringing or an answered
     * call pauses the recording, hanging up resumes it. A second call does nothing.
     */
    public static synchronized void register() {
        if (sRegistered != null) {
            return;
        }
        // Creating the receiver also attaches the telephony listener in the constructor.
        sRegistered = new CallStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        AppContextHolder.getApplication().registerReceiver(sRegistered, filter);
    }

    /** Stops following the call state (when a recording is stopped). */
    public static synchronized void unregister() {
        if (sRegistered == null) {
            return;
        }
        // IllegalArgumentException is thrown when the receiver is no longer registered. It is
        // ignored so that the listener is still detached and the state still cleared.
        try {
            AppContextHolder.getApplication().unregisterReceiver(sRegistered);
        } catch (IllegalArgumentException ignored) {
        }
        final TelephonyManager tm = (TelephonyManager) AppContextHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            // LISTEN_NONE detaches the shared static listener, including for any receiver that
            // registerOnMiDevices created.
            tm.listen(sPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        sRegistered = null;
        reset();
    }
}
