/*
 * Drives one incoming video call on a single screen: first ringing with answer and reject buttons,
 * then a live call with only hang-up. The buttons call the Ayra CallingService directly, while the
 * remote side's events arrive as local broadcasts through VideoReviewConnectStatusReceiver. That
 * receiver is registered in onCreate and unregistered in onDestroy, both on the CallConfig
 * context. The answered flag records whether pickUpCalling succeeded and decides whether leaving
 * by back rejects or hangs up.
 */
package com.garvidor.didi.ipcall.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.it.vc.Ayra.interfaces.CallingService;
import com.didi.it.vc.Ayra.sdk.AyraSDK;
import com.garvidor.didi.ipcall.manager.CallConfig;
import com.garvidor.didi.ipcall.manager.RingtoneController;
import com.garvidor.didi.ipcall.receiver.VideoReviewConnectStatusReceiver;
import com.zenvinia.driver.R;

import org.webrtc.SurfaceViewRenderer;

/**
 * The video review page: an agent calls the driver (CallSdkListener.onCallIn while the app is in
 * the foreground). The driver answers (video, the agent sees the front camera) or rejects; during
 * the call the driver can hang up. The page closes when the agent hangs up or the link fails.
 */
public class DriverVideoReviewActivity extends FragmentActivity implements View.OnClickListener,
        VideoReviewConnectStatusReceiver.ConnectStatusListener {

    private SurfaceViewRenderer remoteView;
    private SurfaceViewRenderer localView;
    private TextView statusText;
    private View answerButton;
    private View rejectButton;
    private View hangupButton;
    /**
     * Set only after pickUpCalling returns 0; onBackPressed reads it to choose hang-up over
     * reject.
     */
    private boolean answered;
    /**
     * Created with the activity, so the same instance is the one registered and unregistered.
     */
    private final VideoReviewConnectStatusReceiver statusReceiver = new VideoReviewConnectStatusReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole page, ringing included.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ipcall_activity_video_review);
        remoteView = findViewById(R.id.ipcall_review_remote);
        localView = findViewById(R.id.ipcall_review_local);
        statusText = findViewById(R.id.ipcall_review_status);
        answerButton = findViewById(R.id.ipcall_review_answer);
        rejectButton = findViewById(R.id.ipcall_review_reject);
        hangupButton = findViewById(R.id.ipcall_review_hangup);
        answerButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        statusText.setText(R.string.ipcall_request_in);
        // Without the SDK context or a calling service no call can be answered, so the page
        // finishes before the receiver is registered.
        if (CallConfig.getInstance().getContext() == null || callingService() == null) {
            finish();
            return;
        }
        // Only three actions are heard here, so CALL_STATUS_CHANGED and CUSTOMER_SERVICE_CALL_IN
        // never reach this page and their callbacks stay empty.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ON_HANGUP_BY_REMOTE");
        filter.addAction("CONNECT_READY");
        filter.addAction("DISCONNECTED_BY_ERROR");
        LocalBroadcastManager.getInstance(CallConfig.getInstance().getContext()).registerReceiver(statusReceiver, filter);
    }

    private CallingService callingService() {
        return AyraSDK.getInstance().getCallingService();
    }

    @Override
    public void onClick(View v) {
        // The service is looked up on each click rather than cached. Reject and hang-up finish the
        // page even when it is null, while answer then does nothing.
        CallingService service = callingService();
        int id = v.getId();
        if (id == R.id.ipcall_review_answer) {
            RingtoneController.getInstance().stopAlert();
            // A nonzero return keeps the ringing layout, so the driver can try again or reject;
            // the ringtone has already been stopped either way.
            if (service != null && service.pickUpCalling(this, remoteView, localView) == 0) {
                answered = true;
                // The status reads "waiting" until CONNECT_READY switches it to the on-call text.
                statusText.setText(R.string.ipcall_waiting);
                answerButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                hangupButton.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.ipcall_review_reject) {
            RingtoneController.getInstance().stopAlert();
            if (service != null) {
                service.rejectCalling();
            }
            finish();
        } else if (id == R.id.ipcall_review_hangup) {
            if (service != null) {
                service.hangupCalling();
            }
            finish();
        }
    }

    @Override
    public void onConnectReady() {
        statusText.setText(R.string.ipcall_on_call);
    }

    @Override
    public void onDisconnectedByError() {
        finish();
    }

    @Override
    public void onHangUpByRemote() {
        finish();
    }

    @Override
    public void onCallStatusChanged(int status, String message, int queueNum) {
    }

    @Override
    public void onCustomerServiceCallIn() {
    }

    @Override
    public void onBackPressed() {
        // Leaving the page answers nothing: an unanswered call is rejected, a live one hung up.
        CallingService service = callingService();
        if (service != null) {
            if (answered) {
                service.hangupCalling();
            } else {
                // Only the unanswered branch stops the alert, as the reject button does.
                RingtoneController.getInstance().stopAlert();
                service.rejectCalling();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // This mirrors the context check in onCreate, since LocalBroadcastManager needs a context
        // to find its instance.
        if (CallConfig.getInstance().getContext() != null) {
            LocalBroadcastManager.getInstance(CallConfig.getInstance().getContext()).unregisterReceiver(statusReceiver);
        }
        super.onDestroy();
    }
}
