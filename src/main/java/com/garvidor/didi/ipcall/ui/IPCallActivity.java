/*
 * Runs the full-screen voice call screen. On creation it removes any floating call view, picks a
 * layout by the configured source type, reads the credentials and the first status from the
 * intent, registers for call-status and headset broadcasts, and checks the microphone permission
 * before starting the SDK. Every status change, whether from the intent, the status receiver or a
 * button, goes through updateStatus. That method redraws the status text and queue, turns speaker
 * control on or off, and finishes the activity for any status other than 0, 1 and 2. Three fields
 * decide whether the speaker button shows and which audio mode is set: wiredHeadsetOn (also true
 * for a connected Bluetooth headset), speakerReady and isSpeakerOn. The cancel button hands the
 * current state to the floating view and finishes only once that view reports it is shown.
 */
package com.garvidor.didi.ipcall.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.commoninterfacelib.statusbar.StatusBarHelper;
import com.didi.it.vc.Ayra.interfaces.CallingService;
import com.didi.it.vc.Ayra.interfaces.InCallingService;
import com.didi.it.vc.Ayra.sdk.AyraSDK;
import com.zenvinia.driver.R;
import com.garvidor.didi.ipcall.floatview.IpCallFloatView;
import com.garvidor.didi.ipcall.helper.CallCenterTracker;
import com.garvidor.didi.ipcall.helper.DisplayUtils;
import com.garvidor.didi.ipcall.helper.PermissionHelper;
import com.garvidor.didi.ipcall.helper.ScheduleHelper;
import com.garvidor.didi.ipcall.helper.VibratorHelper;
import com.garvidor.didi.ipcall.manager.CallConfig;
import com.garvidor.didi.ipcall.manager.CallSdkListener;
import com.garvidor.didi.ipcall.manager.NotifyRouter;
import com.garvidor.didi.ipcall.manager.NotifyStatus;
import com.garvidor.didi.ipcall.receiver.VideoReviewConnectStatusReceiver;
import com.garvidor.didi.ipcall.receiver.VideoReviewHeadSetReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * Both receivers are built with this activity as their listener (see the field initializers), so
 * call-status and headset callbacks arrive as the overridden methods below.
 */
public class IPCallActivity extends FragmentActivity implements View.OnClickListener,
        VideoReviewConnectStatusReceiver.ConnectStatusListener, VideoReviewHeadSetReceiver.HeadSetListener {
    private View rootView;
    private View headerView;
    private FrameLayout containerLayout;
    private TextView statusText;
    private View queueLayout;
    private TextView queueNumText;
    private View cancelButton;
    private TextView speakerButton;
    private TextView hangupButton;

    private String clientId;
    private String secretKey;
    private int source;

    /**
     * status, statusTip and queueNum hold the last values given to updateStatus, so the floating
     * view and the tracking codes see the current state.
     */
    private int status;
    private String statusTip;
    private int queueNum;

    /**
     * This is the user's speaker choice, replaced by the intent extra. A headset forces the
     * speaker off without changing this value, so the choice comes back when the headset is
     * removed.
     */
    private boolean isSpeakerOn = true;
    /**
     * True only while the status is 2, so speaker routing is applied only during an active call.
     */
    private boolean speakerReady;

    /**
     * Also set true at startup when a Bluetooth headset is connected. onHeadSetChanged later
     * replaces it with whatever the receiver reports.
     */
    private boolean wiredHeadsetOn;
    /**
     * getDefaultAdapter returns null on devices without Bluetooth, which is why initViews checks
     * it before use.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    private VideoReviewHeadSetReceiver headSetReceiver = new VideoReviewHeadSetReceiver(this);
    private VideoReviewConnectStatusReceiver connectStatusReceiver = new VideoReviewConnectStatusReceiver(this);

    /**
     * Maps each requested permission to the string resource reported to the notify callback when
     * that permission is denied.
     */
    private Map<String, Integer> permissionMessages = new HashMap<>();

    public IPCallActivity() {
        permissionMessages.put(Manifest.permission.RECORD_AUDIO, R.string.permission_microphone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Source type 1 gets the status bar style here and extra header padding in initViews.
        if (CallConfig.getInstance().getSourceType() == 1) {
            StatusBarHelper.setStatusBarStyle(this, true, -1);
        }

        // Removes any floating call view so the call is not shown twice while this screen is open.
        IpCallFloatView.getInstance().removeView();
        if (CallConfig.getInstance().getSourceType() != 2) {
            setContentView(R.layout.ipcall_activity_ipcall);
        } else {
            setContentView(R.layout.ipcall_flutter_activity_ipcall);
        }

        // registerReceivers and onDestroy both need the CallConfig context. Without it the
        // activity finishes at once and none of the setup below runs.
        if (CallConfig.getInstance().getContext() == null) {
            finish();
        } else {
            NotifyRouter.getInstance().dispatchStatus(NotifyStatus.REMOVE_NOTIFY, true);
            initViews(getIntent());
            registerReceivers();
            checkPermissions();
        }
    }

    /**
     * Keeps a reference to the inflated root. The inner call resolves to the View overload, not
     * this method, so it does not recurse.
     */
    @Override
    public void setContentView(int layoutResID) {
        rootView = getLayoutInflater().inflate(layoutResID, null);
        setContentView(rootView);
    }

    /**
     * The denied-permission check runs on a ScheduleHelper thread. Either the call start or the
     * permission request is then posted back to the UI thread. Request code 100 is matched in
     * onRequestPermissionsResult.
     */
    private void checkPermissions() {
        ScheduleHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String[] permissions = new String[]{
                        Manifest.permission.RECORD_AUDIO
                };
                String[] denies = PermissionHelper.getDeniedPermissions(IPCallActivity.this, permissions);
                if (denies.length <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IPCallActivity.this.startCall();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityCompat.requestPermissions(IPCallActivity.this, denies, 100);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // denyTip ends up as the message of the last denied permission that has a mapped string.
        // It stays empty if none of the denied permissions is mapped.
        if (requestCode == 100) {
            int denyCount = 0;
            String denyTip = "";
            for (int i=0; i<grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denyCount++;
                    Integer denyType = permissionMessages.get(permissions[i]);
                    if (denyType != null) {
                        denyTip = getString(denyType);
                    }
                }
            }

            // Any single denial rejects the call, as does an interrupted request with no results.
            if (denyCount == 0 && grantResults.length > 0) {
                startCall();
            } else {
                // After the error is reported, rejectCall ends the call through the -1 status,
                // which finishes the activity.
                if (CallConfig.getInstance().getNotifyCallback() != null) {
                    CallConfig.getInstance().getNotifyCallback().onError(denyTip);
                }
                rejectCall();
            }
        }
    }

    /**
     * Starts the SDK only when both credentials came from the intent. If either is missing,
     * nothing happens and the screen keeps its current status.
     */
    private void startCall() {
        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(secretKey)) {
            CallSdkListener.getInstance()
                    .initSdk(clientId, secretKey, true);
        }
    }

    /**
     * Call-status actions are received through LocalBroadcastManager on the CallConfig context, so
     * they must be sent locally in-process. Headset changes are system broadcasts registered on
     * the activity itself. Both receivers are unregistered in onDestroy.
     */
    private void registerReceivers() {
        // 连接状态广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ON_HANGUP_BY_REMOTE");
        intentFilter.addAction("CONNECT_READY");
        intentFilter.addAction("DISCONNECTED_BY_ERROR");
        intentFilter.addAction("CALL_STATUS_CHANGED");
        intentFilter.addAction("CUSTOMER_SERVICE_CALL_IN");
        LocalBroadcastManager.getInstance(CallConfig.getInstance().getContext()).registerReceiver(connectStatusReceiver, intentFilter);

        // 耳机状态广播
        IntentFilter headSetFilter = new IntentFilter();
        headSetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        headSetFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        headSetFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headSetReceiver, headSetFilter);
    }

    /**
     * Headset detection must come before updateStatus, because setSpeakerAvailable reads
     * wiredHeadsetOn to decide speaker visibility and routing.
     */
    private void initViews(Intent intent) {
        headerView = findViewById(R.id.ipcall_title_layout);
        cancelButton = findViewById(R.id.ipcall_btn_cancel);
        speakerButton = findViewById(R.id.ipcall_btn_speaker);
        hangupButton = findViewById(R.id.ipcall_btn_hangup);
        containerLayout = findViewById(R.id.ipcall_container_layout);
        statusText = findViewById(R.id.ipcall_status_text);
        queueLayout = findViewById(R.id.ipcall_queue_layout);
        queueNumText = findViewById(R.id.ipcall_queue_num);

        if (CallConfig.getInstance().getSourceType() == 1) {
            headerView.setPadding(0, DisplayUtils.getStatusBarHeight(), 0, 0);
        }

        cancelButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);

        // 检测耳机
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (am != null) {
            wiredHeadsetOn = am.isWiredHeadsetOn();
            headSetReceiver.setWiredHeadsetOn(wiredHeadsetOn);
        }

        // 检测蓝牙耳机
        if (!wiredHeadsetOn) {
            if (bluetoothAdapter != null
                    && BluetoothProfile.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
                wiredHeadsetOn = true;
                headSetReceiver.setBluetoothHeadsetOn(true);
            } else {
                headSetReceiver.setBluetoothHeadsetOn(false);
            }
        }

        // Shows the cancel and hangup controls, with the hangup button labelled as cancel.
        showConnecting();

        if (intent != null) {
            clientId = intent.getStringExtra("extra_client_id");
            secretKey = intent.getStringExtra("extra_secret_key");
            isSpeakerOn = intent.getBooleanExtra("extra_is_speaker", true);
            source = intent.getIntExtra("extra_source", 0);
            // These locals shadow the fields. updateStatus stores them, and the status defaults to
            // 2 (on call) when the extra is absent.
            int status = intent.getIntExtra("extra_status", 2);
            String statusTip = intent.getStringExtra("extra_status_tip");
            int queueNum = intent.getIntExtra("extra_queue_num", 0);
            updateStatus(status, statusTip, queueNum);
        } else {
            // With no intent the -1 path runs, which aborts the call and finishes the activity.
            updateStatus(-1, null, 0);
        }
    }

    private void showConnecting() {
        cancelButton.setVisibility(View.VISIBLE);
        containerLayout.setVisibility(View.VISIBLE);
        hangupButton.setVisibility(View.VISIBLE);
        hangupButton.setText(R.string.ipcall_cancel);
    }

    // 2 enables the speaker, 1 shows the queue; any status other than 0, 1 and 2 ends the call
    private void updateStatus(int status, String statusTip, int queueNum) {
        this.status = status;
        this.statusTip = statusTip;
        this.queueNum = queueNum;

        // For example, status 1 with queueNum 3 shows the queue layout with the text "3" and
        // leaves the speaker disabled.
        boolean speakerEnable = false;
        boolean finish = false;
        queueLayout.setVisibility(View.GONE);
        if (this.status == 2) {
            statusText.setText(getString(R.string.ipcall_on_call));
            speakerEnable = true;
        } else if (this.status == 0) {
            statusText.setText(getString(R.string.ipcall_waiting));
        } else if (this.status == 1) {
            statusText.setText(getString(R.string.ipcall_queueing));
            queueLayout.setVisibility(View.VISIBLE);
            queueNumText.setText(String.valueOf(this.queueNum));
        } else {
            finish = true;
            if (this.status == -1) {
                CallSdkListener.getInstance().abortCall();
                if (CallConfig.getInstance().getNotifyCallback() != null) {
                    CallConfig.getInstance().getNotifyCallback().onMessage(getString(R.string.ipcall_caller_hung_up));
                }
            } else if (this.status == -2) {
                if (CallConfig.getInstance().getNotifyCallback() != null) {
                    CallConfig.getInstance().getNotifyCallback().onMessage(getString(CallConfig.getInstance().getSourceType() != 2 ? R.string.ipcall_call_failed : R.string.ipcall_flutter_call_failed));
                }
            } else if (this.status == -3) {
                if (CallConfig.getInstance().getNotifyCallback() != null) {
                    CallConfig.getInstance().getNotifyCallback().onMessage(getString(R.string.nti_call_timeout));
                }
            }
        }

        // A non-null tip overrides the text chosen above, even for an active call.
        if (this.statusTip != null) {
            statusText.setText(this.statusTip);
        }
        setSpeakerAvailable(speakerEnable);
        // On the finishing path, onAction is sent before the release notice and before the
        // activity closes.
        if (finish) {
            if (CallConfig.getInstance().getNotifyCallback() != null) {
                CallConfig.getInstance().getNotifyCallback().onAction();
            }
            CallSdkListener.getInstance().onReleaseNotice();
            finish();
        }
    }

    /**
     * The speaker button shows only during an active call with no headset. When a headset is
     * present the speaker is forced off, but isSpeakerOn is left as it is.
     */
    private void setSpeakerAvailable(boolean available) {
        speakerReady = available;
        speakerButton.setVisibility(!wiredHeadsetOn && speakerReady ? View.VISIBLE : View.GONE);
        if (speakerReady) {
            if (wiredHeadsetOn) {
                applySpeaker(false);
            } else {
                applySpeaker(isSpeakerOn);
            }
        }
    }

    /**
     * Repeats the routing logic of setSpeakerAvailable for the new headset state. Before the call
     * is ready, only the button visibility changes.
     */
    @Override
    public void onHeadSetChanged(boolean isOn) {
        wiredHeadsetOn = isOn;
        speakerButton.setVisibility(!wiredHeadsetOn && speakerReady ? View.VISIBLE : View.GONE);
        if (speakerReady) {
            if (wiredHeadsetOn) {
                applySpeaker(false);
            } else {
                applySpeaker(isSpeakerOn);
            }
        }
    }

    /**
     * Tells the SDK the speaker state, then sets the audio mode. It uses MODE_NORMAL when a
     * headset is present or the speaker is on, and MODE_IN_COMMUNICATION otherwise. For example,
     * with a headset plugged in and isOn false, the mode is still MODE_NORMAL. Finally it updates
     * the button icon for the source type.
     */
    private void applySpeaker(boolean isOn) {
        if ( getInCallingService() != null) {
            getInCallingService().enableSpeaker(isOn);
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            if (wiredHeadsetOn || isOn) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }
        if (CallConfig.getInstance().getSourceType() != 2) {
            updateSpeakerButton(speakerButton, isOn, R.drawable.ipcall_speaker_icon_on, R.drawable.ipcall_speaker_icon_off);
        } else {
            updateSpeakerButton(speakerButton, isOn, R.drawable.ipcall_flutter_speaker_on, R.drawable.ipcall_flutter_speaker_off);
        }
    }

    // ConnectStatusListener
    @Override
    public void onConnectReady() {
        // Status 2 turns speaker control on and applies the current speaker choice.
        updateStatus(2, null, 0);

        if (CallConfig.getInstance().getNotifyCallback() != null) {
            CallConfig.getInstance().getNotifyCallback().onAction();
        }

        VibratorHelper.vibrate(new long[]{50L, 150L, 150L, 150L}, false);
    }

    @Override
    public void onDisconnectedByError() {
        // -2 finishes with the call-failed message for the current source type.
        updateStatus(-2, null, 0);
    }

    @Override
    public void onHangUpByRemote() {
        // -3 finishes with the timeout message.
        updateStatus(-3, null, 0);
    }

    public void onCallReleased() {

    }

    @Override
    public void onCallStatusChanged(int status, String statusTip, int queueNum) {
        updateStatus(status, statusTip, queueNum);
    }

    @Override
    public void onCustomerServiceCallIn() {
        if ( getCallingService() != null) {
            updateStatus(0, null, 0);
            if (CallConfig.getInstance().getNotifyCallback() != null) {
                CallConfig.getInstance().getNotifyCallback().showDialog(
                        this, false, getString(R.string.ipcall_request_in));
            }
            if (CallConfig.getInstance().getContext() != null) {
                getCallingService().pickUpCallingAudio(CallConfig.getInstance().getContext());
            }
        } else {
            updateStatus(-3, null, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Minimizes the call into the floating view, passing the current status and audio state.
        // The activity finishes only in onShown, so it stays open if the view never reports being
        // shown.
        if (v.getId() == R.id.ipcall_btn_cancel) {
            IpCallFloatView.getInstance().show(this, status, statusTip, queueNum, isSpeakerOn,
                    wiredHeadsetOn, new IpCallFloatView.ShownCallback() {
                @Override
                public void onShown() {
                    CallCenterTracker.trackOnTheLineCheck(source, 1,
                            getStatusCode());
                    finish();
                }
            });
        } else if (v.getId() == R.id.ipcall_btn_speaker) {
            // The toggle is applied straight away; the button is only visible while speakerReady
            // is true. Tracking action 2 means on and 3 means off.
            isSpeakerOn = !isSpeakerOn;
            applySpeaker(isSpeakerOn);
            if (isSpeakerOn) {
                CallCenterTracker.trackOnTheLineCheck(source, 2, getStatusCode());
            } else {
                CallCenterTracker.trackOnTheLineCheck(source, 3, getStatusCode());
            }
        } else if (v.getId() == R.id.ipcall_btn_hangup) {
            // Tracks action 4, hangs up in the SDK, then takes the -1 path, which also aborts the
            // call and sends the hung-up message.
            CallCenterTracker.trackOnTheLineCheck(source, 4, getStatusCode());
            if ( getCallingService() != null) {
                getCallingService().hangupCalling();
            }
            updateStatus(-1, null, 0);
        }
    }

    /**
     * The icon is placed above the text. setCompoundDrawables uses the drawable's own bounds, so
     * they are set to its minimum size first, or the icon would not appear.
     */
    private void updateSpeakerButton(TextView textView, boolean on, int onDrawable, int offDrawable) {
        Drawable rightDrawable = getResources().getDrawable(on ? onDrawable : offDrawable);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, rightDrawable, null, null);
        if (on) {
            textView.setText(getString(R.string.ipcall_speaker_on));
        } else {
            textView.setText(getString(R.string.ipcall_speaker_off));
        }
    }

    /**
     * Rejects in the SDK if possible, then ends the screen through the -1 path.
     */
    private void rejectCall() {
        if (getCallingService() != null) {
            getCallingService().rejectCalling();
        }
        updateStatus(-1, null, 0);
    }

    private InCallingService getInCallingService() {
        return AyraSDK.getInstance().getInCallingService();
    }

    private CallingService getCallingService() {
        return AyraSDK.getInstance().getCallingService();
    }

    /**
     * Converts the screen status to a tracking code: waiting 0 becomes 1, queueing 1 becomes 2,
     * on-call 2 becomes 3, and every other status becomes 0.
     */
    private int getStatusCode() {
        int code;
        switch (status) {
            case 0:
                code = 1;
                break;
            case 1:
                code = 2;
                break;
            case 2:
                code = 3;
                break;
            default:
                code = 0;
                break;
        }
        return code;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are swallowed, so the screen can only be left through its buttons or when
        // the call ends.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 亮屏常开
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The keep-screen-on flag is set only while the activity is resumed and is cleared in
        // onPause.
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 取消亮屏常开
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setAttributes(params);
    }

    @Override
    protected void onDestroy() {
        // The local receiver is unregistered on the same CallConfig context used to register it.
        if (CallConfig.getInstance().getContext() != null && connectStatusReceiver != null) {
            LocalBroadcastManager.getInstance(CallConfig.getInstance().getContext()).unregisterReceiver(connectStatusReceiver);
        }
        if (headSetReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered. That happens when onCreate finished early because there was no context,
            // so the exception is caught here.
            try {
                unregisterReceiver(headSetReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
