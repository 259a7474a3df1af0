/*
 * Bridges the Ayra video SDK to the rest of the module. It initializes and releases the SDK and
 * launches the call screen. It turns SDK callbacks into controller resets, ringtone control,
 * notifications, local broadcasts and result codes for the listener that CallController registers.
 * Call-in, connect, disconnect, remote hang-up and release each reset CallController first, which
 * stops status polling. The context is read from CallConfig once, when the singleton is created,
 * so CallConfig.init must have run by then or the callbacks return early. The RingerModeReceiver
 * is given this instance as its listener.
 */
package com.garvidor.didi.ipcall.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.it.vc.Ayra.interfaces.AyraSDKInitializeListener;
import com.didi.it.vc.Ayra.interfaces.CallingServiceListener;
import com.didi.it.vc.Ayra.sdk.AyraSDK;
import com.garvidor.didi.ipcall.R;
import com.garvidor.didi.ipcall.floatview.IpCallFloatView;
import com.garvidor.didi.ipcall.helper.CallCenterTracker;
import com.garvidor.didi.ipcall.helper.Md5Utils;
import com.garvidor.didi.ipcall.helper.SecurityHelper;
import com.garvidor.didi.ipcall.receiver.RingerModeReceiver;
import com.garvidor.didi.ipcall.ui.DriverVideoReviewActivity;
import com.garvidor.didi.ipcall.ui.IPCallActivity;

/**
 * description: SDK生命周期管控
 */
public final class CallSdkListener implements CallingServiceListener, AyraSDKInitializeListener, RingerModeReceiver.RingerModeListener {

    /**
     * MD5 of the client secret passed to the last initSdk call; getSecretKey returns it.
     */
    private String secretKey;
    /**
     * Selects between the customer-service path and the driver path in the callbacks. Cleared on
     * release.
     */
    private boolean isCustomerService;
    private AyraSDK ayraSdk;
    private Context context;
    /**
     * Set by CallController when the call screen is launched and cleared in onReleaseNotice, so
     * results after a release are dropped.
     */
    private CallController.CallResultListener statusListener;
    private Handler mainHandler;
    private BroadcastReceiver ringerReceiver;
    /**
     * Set by launchCallActivity and used for tracking events.
     */
    private int source;

    private static class Holder {
        private static CallSdkListener instance = new CallSdkListener();
    }

    public static CallSdkListener getInstance() {
        return Holder.instance;
    }

    private CallSdkListener() {
        mainHandler = new Handler(Looper.getMainLooper());
        ringerReceiver = new RingerModeReceiver(this);
        // Read once and never refreshed: it is the application context from CallConfig.init, or
        // null if init had not run yet.
        context = CallConfig.getInstance().getContext();
        ayraSdk = AyraSDK.getInstance();
    }

    // 带有管控的SDK初始化，状态更新
    public void initSdk(String clientId, String clientSecret, boolean isCustomerService) {
        if (context == null) {
            return;
        }
        this.isCustomerService = isCustomerService;
        // Unregistering first prevents the same receiver from being registered twice on a repeated
        // init. If the receiver is not registered, the exception is only logged.
        unregisterRingerReceiver();
        registerRingerReceiver();
        updateNotifyStatus(NotifyStatus.REMOVE_NOTIFY);
        secretKey = Md5Utils.md5(clientSecret);
        // The SDK reports back through onAyraSDKInitializeResult, which is where this instance is
        // added as the calling-service listener.
        ayraSdk.initialize(context, clientId, clientSecret, this);
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void launchCallActivity(String cId, String cKey, int source, int code, String status, int queueNum, boolean canRetake) {
        if (context == null) {
            return;
        }
        this.source = source;
        IpCallFloatView.getInstance().setCallType(source);
        Intent intent = new Intent(context, IPCallActivity.class);
        intent.putExtra("extra_client_id", cId);
        intent.putExtra("extra_secret_key", cKey);
        intent.putExtra("extra_source", source);
        intent.putExtra("extra_status", code);
        intent.putExtra("extra_status_tip", status);
        intent.putExtra("extra_queue_num", queueNum);
        // The extra_is_speaker key carries canRetake; CallController's call passes true.
        intent.putExtra("extra_is_speaker", canRetake);
        // Required because the context is an application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 主动挂断
     */
    public void abortCall() {
        if (context == null) {
            return;
        }
        // Stops polling and reports -1. The SDK is not released here.
        CallController.getInstance().reset();
        if (statusListener != null) {
            statusListener.onResult(-1);
        }
    }

    public void setStatusListener(CallController.CallResultListener listener) {
        statusListener = listener;
    }

    @Override
    public void onCallIn() {
        if (context == null) {
            return;
        }
        // An incoming call ends the polling of the outbound attempt before the UI is chosen.
        CallController.getInstance().reset();
        if (isCustomerService) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("CUSTOMER_SERVICE_CALL_IN"));
            if (statusListener != null) {
                statusListener.onResult(0);
            }
        } else {
            RingtoneController.getInstance().startAlert();
            // When SecurityHelper.isSecure returns true, a WAIT_OPEN notification is posted
            // instead of opening the review screen directly.
            if (SecurityHelper.isSecure(context)) {
                if (CallConfig.getInstance().getNotifyCallback() != null) {
                    CallConfig.getInstance().getNotifyCallback().onWarning("AraySdk -> appStatus : call in background");
                }
                updateNotifyStatus(NotifyStatus.WAIT_OPEN);
            } else {
                if (CallConfig.getInstance().getNotifyCallback() != null) {
                    CallConfig.getInstance().getNotifyCallback().onWarning("AraySdk -> appStatus : call in foreground");
                }
                Intent intent = new Intent(context, DriverVideoReviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    private void sendBroadcast(String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    private void updateNotifyStatus(NotifyStatus status) {
        NotifyRouter.getInstance().dispatchStatus(status, isCustomerService);
    }

    @Override
    public void onAyraSDKInitializeResult(int result) {
        if (context == null) {
            return;
        }
        if (CallConfig.getInstance().getNotifyCallback() != null) {
            CallConfig.getInstance().getNotifyCallback().onWarning("AraySdk -> onAyraSDKInitializeResult : " + result);
        }
        // 0-表示成功
        if (result == 0) {
            // Only result 0 adds this instance as a listener and stores the initialized flag. Any
            // other result is only logged.
            ayraSdk.getCallingService().addListener(this);
            ReviewConfigStore.getInstance().setSdkInitialized(true);
        }
    }

    @Override
    public void onReleaseNotice() {
        if (context == null) {
            return;
        }
        // Tear-down order: stop polling and drop the listener first, so no result is reported
        // during release. Then remove this instance as a listener before releaseSDK, clear both
        // stored flags and restore normal audio. startCall calls this method directly to begin
        // from a cleared state.
        CallController.getInstance().reset();
        statusListener = null;
        unregisterRingerReceiver();
        if (CallConfig.getInstance().getNotifyCallback() != null) {
            CallConfig.getInstance().getNotifyCallback().onWarning("AraySdk -> onReleaseNotice");
        }
        if (!SecurityHelper.isSecure(context)) {
            updateNotifyStatus(NotifyStatus.REMOVE_NOTIFY);
        }
        RingtoneController.getInstance().stopAlert();
        if (ayraSdk.getCallingService() != null) {
            ayraSdk.getCallingService().removeListener(this);
        }
        ayraSdk.releaseSDK();
        ReviewConfigStore.getInstance().setSdkInitialized(false);
        ReviewConfigStore.getInstance().setInCalling(false);
        resetAudioMode();
        isCustomerService = false;
    }

    @Override
    public void onSDKLogMessage(String message) {
        if (context == null) {
            return;
        }
        if (CallConfig.getInstance().getNotifyCallback() != null) {
            CallConfig.getInstance().getNotifyCallback().onWarning("AraySdk -> onSDKLogMessage : " + message);
        }
    }

    @Override
    public void onConnectReady(boolean isLocalStreamQualityPoor) {
        if (context == null) {
            return;
        }
        // Once connected, polling stops, and the host is told about poor local stream quality.
        CallController.getInstance().reset();
        if (CallConfig.getInstance().getNotifyCallback() != null) {
            CallConfig.getInstance().getNotifyCallback().onWarning("AraySdk -> onConnectReady , isVolumeLow = " + isLocalStreamQualityPoor);
        }
        // 通话质量差时提示
        if (isLocalStreamQualityPoor) {
            postStatus(R.string.av_poor_quality_tip);
        }
        if (isCustomerService) {
            // 进入轮询倒计时埋点上报
            CallCenterTracker.trackTroughSwitch(source);
            if (SecurityHelper.isSecure(context)) {
                updateNotifyStatus(NotifyStatus.WAIT_OPEN);
                postStatus(R.string.notification_view_times_5_video_review_customer_service);
            }
        }
        sendBroadcast("CONNECT_READY");
        if (statusListener != null) {
            // 2 here is the connected code from this class. In mapStatusCode, server status 2
            // becomes 0.
            statusListener.onResult(2);
        }
    }

    @Override
    public void onDisconnectedByError() {
        if (context == null) {
            return;
        }
        CallController.getInstance().reset();
        if (CallConfig.getInstance().getNotifyCallback() != null) {
            CallConfig.getInstance().getNotifyCallback().onWarning("AraySdk -> onDisconnectedByError");
        }
        if (isCustomerService) {
            // 是否处于活体过程中机器异常埋点上报
            CallCenterTracker.trackOfflineException(source);
        }
        // The DID_NOT_ANSWER notification is posted only when isSecure returns true. Ringing stops
        // either way, and the listener gets -3.
        if (SecurityHelper.isSecure(context)) {
            updateNotifyStatus(NotifyStatus.DID_NOT_ANSWER);
        }
        RingtoneController.getInstance().stopAlert();
        sendBroadcast("DISCONNECTED_BY_ERROR");
        if (statusListener != null) {
            statusListener.onResult(-3);
        }
    }

    @Override
    public void onSwapCameraByRemote() {
        if (context == null) {
            return;
        }
        if (CallConfig.getInstance().getNotifyCallback() != null) {
            CallConfig.getInstance().getNotifyCallback().onWarning("AraySdk -> onSwapCameraByRemote");
        }
        sendBroadcast("SWAP_CAMERA_BY_REMOTE");
    }

    @Override
    public void onHangUpByRemote() {
        if (context == null) {
            return;
        }
        CallController.getInstance().reset();
        if (CallConfig.getInstance().getNotifyCallback() != null) {
            CallConfig.getInstance().getNotifyCallback().onWarning("AraySdk -> onHangUpByRemote");
        }
        if (SecurityHelper.isSecure(context)) {
            updateNotifyStatus(NotifyStatus.DID_NOT_ANSWER);
        }
        RingtoneController.getInstance().stopAlert();
        sendBroadcast("ON_HANGUP_BY_REMOTE");
        if (statusListener != null) {
            statusListener.onResult(-2);
        }
    }

    @Override
    public void onRingerPause() {
        if (context == null) {
            return;
        }
        RingtoneController.getInstance().pauseAlert();
    }

    @Override
    public void onRingerStop() {
        if (context == null) {
            return;
        }
        RingtoneController.getInstance().stopAlert();
    }

    private void registerRingerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        // Registered on the application context; initSdk and onReleaseNotice undo it through
        // unregisterRingerReceiver.
        context.registerReceiver(ringerReceiver, intentFilter);
    }

    private void unregisterRingerReceiver() {
        try {
            context.unregisterReceiver(ringerReceiver);
        } catch (IllegalArgumentException e) {
            // Thrown when the receiver is not registered, as on the first initSdk or a repeated
            // release; it is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onCameraNoPermission() {

    }

    @Override
    public void onNewRemoteFeed() {

    }

    @Override
    public void onRemoteFeedLeave() {

    }

    private void postStatus(final int toastRes) {
        // Posted to the main thread, so onActionCode runs there whatever thread delivered the SDK
        // callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CallConfig.getInstance().getNotifyCallback() != null) {
                    CallConfig.getInstance().getNotifyCallback().onActionCode(toastRes);
                }
            }
        });
    }

    public void resetAudioMode() {
        // Needs the context from CallConfig.init; onReleaseNotice reaches this only after its own
        // null check. Restores normal mode with the speakerphone and Bluetooth SCO off.
        AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioService != null) {
            audioService.setMode(AudioManager.MODE_NORMAL);
            audioService.setSpeakerphoneOn(false);
            audioService.setBluetoothScoOn(false);
        }
    }
}
