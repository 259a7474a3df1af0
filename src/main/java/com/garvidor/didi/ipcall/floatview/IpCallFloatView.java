/*
 * Shows and maintains a small draggable overlay bubble for an ongoing IP call. show() checks
 * overlay permission, builds and attaches the window once, then routes status through
 * updateStatus. updateStatus also receives status from the registered broadcast receivers, and it
 * sets the bubble's texts, speaker routing, and whether the bubble stays or is removed. The
 * singleton keeps the last status fields so a tap can relaunch the call screen with them. After a
 * drag the bubble snaps to the nearer screen edge, and its position is written to shared
 * preferences after a delay and restored the next time the window is built.
 */
package com.garvidor.didi.ipcall.floatview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.it.vc.Ayra.interfaces.CallingService;
import com.didi.it.vc.Ayra.interfaces.InCallingService;
import com.didi.it.vc.Ayra.sdk.AyraSDK;
import com.garvidor.didi.ipcall.R;
import com.garvidor.didi.ipcall.helper.CallCenterTracker;
import com.garvidor.didi.ipcall.helper.DisplayUtils;
import com.garvidor.didi.ipcall.helper.MainThreadHandler;
import com.garvidor.didi.ipcall.helper.OverlayPermissionHelper;
import com.garvidor.didi.ipcall.helper.SharedPreferencesRepository;
import com.garvidor.didi.ipcall.helper.VibratorHelper;
import com.garvidor.didi.ipcall.manager.CallConfig;
import com.garvidor.didi.ipcall.manager.CallSdkListener;
import com.garvidor.didi.ipcall.manager.NotifyRouter;
import com.garvidor.didi.ipcall.manager.NotifyStatus;
import com.garvidor.didi.ipcall.manager.ReviewConfigStore;
import com.garvidor.didi.ipcall.receiver.VideoReviewConnectStatusReceiver;
import com.garvidor.didi.ipcall.receiver.VideoReviewHeadSetReceiver;

public final class IpCallFloatView implements VideoReviewConnectStatusReceiver.ConnectStatusListener, VideoReviewHeadSetReceiver.HeadSetListener {
    
    /**
     * Computed once when the class loads, as one third of the screen height, e.g. 2400 px gives a
     * default top of 800 px.
     */
    private static final int defaultY = DisplayUtils.getScreenHeight() / 3;
    /**
     * Bubble size is 62 dp converted to pixels, used as the fixed window width and height.
     */
    private static final int viewWidth = DisplayUtils.dpToPx(62.0F);
    private static final int viewHeight = DisplayUtils.dpToPx(62.0F);
    
    /**
     * Created at construction, so the saved position is read from preferences before the first
     * window is built; -1 in either slot means no saved value.
     */
    private PositionStore positionStore = new PositionStore();
    
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View floatView;
    private View progressView;
    private View actionView;
    private TextView countdownText;
    private TextView statusText;
    private TextView hintText;
    
    private int statusBarHeight;
    
    private int callType;
    private int callStatus;
    private String statusMessage;
    private int countdown;
    private boolean videoMode;
    
    private VideoReviewConnectStatusReceiver connectStatusReceiver;
    private VideoReviewHeadSetReceiver headSetReceiver;
    private Handler mainHandler;
    private boolean headsetPlugged;
    private boolean showingView;
    private boolean speakerActive;
    private boolean reviewMode;
    
    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading makes
     * that creation happen only once.
     */
    private static class SingletonHolder {
        private static final IpCallFloatView instance = new IpCallFloatView();
    }
    
    /**
     * The handler is bound to the main looper so dispatchAction delivers callbacks on the UI
     * thread whatever thread posts them.
     */
    private IpCallFloatView() {
        mainHandler = new Handler(Looper.getMainLooper());
        connectStatusReceiver = new VideoReviewConnectStatusReceiver(this);
    }
    
    public static IpCallFloatView getInstance() {
        return SingletonHolder.instance;
    }
    
    /**
     * Does nothing when CallConfig has no context. Without overlay permission it only asks for
     * permission, so neither the bubble nor listener.onShown happens on that call.
     */
    public void show(Context context, int callStatus, String message, int countDownCount,
                     final boolean videoMode, boolean headsetPlugged, final ShownCallback listener) {
        if (CallConfig.getInstance().getContext() == null)
            return;
        if (OverlayPermissionHelper.canDrawOverlays(context)) {
            showInternal(context, callStatus, message, countDownCount, videoMode, headsetPlugged);
            if (listener != null) {
                listener.onShown();
            }
        } else {
            OverlayPermissionHelper.requestOverlayPermission(context, CallConfig.getInstance().getContext().getString(R.string.open_suspended_permission), new OverlayPermissionHelper.Callback() {
            });
        }
    }
    
    /**
     * The window and views are built only while both windowManager and floatView are null, which
     * is true on first use and again after removeView. Later calls only update status on the
     * existing view.
     */
    private void showInternal(Context context, int callStatus, String message, int countdown, boolean videoMode, boolean headsetPlugged) {
        if (windowManager == null && floatView == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            
            // Source type 2 selects a different root layout. Both layouts must contain the same
            // view ids, because every lookup below may return null and later code checks each one.
            if (CallConfig.getInstance().getSourceType() != 2) {
                floatView = LayoutInflater.from(context).inflate(R.layout.pp_float_root, null);
            } else {
                floatView = LayoutInflater.from(context).inflate(R.layout.nt_float_root, null);
            }
            
            progressView = floatView.findViewById(R.id.progress_bar);
            actionView = floatView.findViewById(R.id.action_layout);
            countdownText = floatView.findViewById(R.id.countdown_tv);
            statusText = floatView.findViewById(R.id.status_tv);
            hintText = floatView.findViewById(R.id.hint_text);
            
            setupListeners(context);
            // the overlay window type depends on the API level
            layoutParams = new WindowManager.LayoutParams();
            int layoutParamsType;
            // KITKAT to L uses TYPE_TOAST, M to N_MR1 uses TYPE_PHONE, O and later use
            // TYPE_APPLICATION_OVERLAY, and anything older than KITKAT uses TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    layoutParamsType = WindowManager.LayoutParams.TYPE_TOAST;
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // 6.0-7.1
                    layoutParamsType = WindowManager.LayoutParams.TYPE_PHONE;
                } else { // android 8.0+
                    layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
            } else {
                layoutParamsType = WindowManager.LayoutParams.TYPE_PHONE;
            }
            
            layoutParams.type = layoutParamsType;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            // NOT_FOCUSABLE plus NOT_TOUCH_MODAL lets touches outside the 62 dp bubble reach the
            // app underneath, and keeps key input away from the bubble.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            // restore the last saved position, if any
            if (positionStore.position[0] != -1) {
                layoutParams.x = positionStore.position[0];
            } else {
                layoutParams.x = 0;
            }
            if (positionStore.position[1] != -1) {
                layoutParams.y = positionStore.position[1];
            } else {
                layoutParams.y = defaultY;
            }
            
            // The window is attached only once here. Later position changes go through
            // updateViewLayout in updateLayoutParams.
            windowManager.addView(floatView, layoutParams);
        }
        // applyStatus inside updateStatus reads the videoMode and headsetPlugged values of this
        // call, so they are assigned first.
        this.videoMode = videoMode;
        this.headsetPlugged = headsetPlugged;
        updateStatus(callStatus, message, countdown);
        // This runs on every show, including calls that only update an existing view. Receivers
        // are registered only when none are registered yet.
        registerReceivers();
    }
    
    /**
     * Maps a status code to the view state. 1, 0 and 2 keep the bubble. Every other code sets
     * showingView false, including codes such as 3 or -4 that send no message. Only -1, -2 and -3
     * post a failure message id.
     */
    private void updateStatus(int callStatus, String message, int countdown) {
        if (CallConfig.getInstance().getContext() == null)
            return;
        this.callStatus = callStatus;
        this.statusMessage = message;
        this.countdown = countdown;
        // Starts as showing. Only the failure branch turns it off, and that value then decides
        // show versus remove below.
        showingView = true;
        boolean turnOnSpeaker = false;
        if (callStatus == 1) { // countdown
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
            if (countdownText != null) {
                countdownText.setText(String.valueOf(this.countdown));
            }
            if (statusText != null) {
                statusText.setVisibility(View.GONE);
            }
            if (hintText != null) {
                hintText.setVisibility(View.GONE);
            }
        } else if (callStatus == 0) { // connected
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (statusText != null) {
                statusText.setText(CallConfig.getInstance().getContext().getString(R.string.ip_call_status_connected_tip));
                statusText.setVisibility(View.VISIBLE);
            }
            if (hintText != null) {
                hintText.setVisibility(View.GONE);
            }
        } else if (callStatus == 2) { // waiting for keyboard input
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (statusText != null) {
                statusText.setVisibility(View.GONE);
            }
            if (hintText != null) {
                hintText.setText(CallConfig.getInstance().getContext().getString(R.string.ip_call_float_hint_keyboard_input));
                hintText.setVisibility(View.VISIBLE);
            }
            // Only status 2 asks for speaker routing. For the other statuses applyStatus just
            // clears speakerActive, so later headset changes leave audio alone.
            turnOnSpeaker = true;
        } else {
            // failure states: the float view goes away
            showingView = false;
            if (callStatus == -1) {
                dispatchAction(R.string.ip_call_failed_acoustic_connection_broken);
            } else if (callStatus == -2) {
                dispatchAction(CallConfig.getInstance().getSourceType() != 2 ? R.string.ip_call_failed_operator_busy : R.string.nt_ip_call_failed_operator_busy);
            } else if (callStatus == -3) {
                dispatchAction(R.string.ip_call_failed_review_finish);
            }
        }
        applyStatus(turnOnSpeaker);

        // On a failure status, onAction and onReleaseNotice run before the view is removed, and
        // they run even while review mode keeps the view hidden.
        if (!showingView) {
            if (CallConfig.getInstance().getNotifyCallback() != null) {
                CallConfig.getInstance().getNotifyCallback().onAction();
            }
            CallSdkListener.getInstance().onReleaseNotice();
        }
        // while in review mode the view stays hidden
        if (!reviewMode) {
            // In review mode the new status is stored but the view is not touched.
            // setReviewMode(false) applies the stored showingView later.
            if (showingView) {
                showView();
            } else {
                removeView();
            }
        }
        
    }

    /**
     * The notify callback is looked up when the posted task runs, not when it is posted, so a
     * callback cleared in between is skipped by the null check.
     */
    private void dispatchAction(int msgId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CallConfig.getInstance().getNotifyCallback() != null) {
                    CallConfig.getInstance().getNotifyCallback().onActionCode(msgId);
                }
            }
        });
    }
    
    /**
     * Unregisters both receivers, then detaches the window. Setting headSetReceiver to null lets
     * registerReceivers register again next time. Setting windowManager and floatView to null
     * makes showInternal rebuild the whole view on the next show.
     */
    public void removeView() {
        if (CallConfig.getInstance().getContext() != null) {
            if (connectStatusReceiver != null) {
                LocalBroadcastManager.getInstance(CallConfig.getInstance().getContext()).unregisterReceiver(connectStatusReceiver);
            }
            if (headSetReceiver != null) {
                CallConfig.getInstance().getContext().unregisterReceiver(headSetReceiver);
                headSetReceiver = null;
            }
        }
        if (windowManager != null && floatView != null) {
            windowManager.removeViewImmediate(floatView);
            windowManager = null;
            floatView = null;
        }
    }
    
    /**
     * Only changes visibility. The window stays attached and the receivers stay registered, unlike
     * removeView.
     */
    public boolean hideView() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }
    
    public boolean showView() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }
    
    public void setCallType(int callType) {
        this.callType = callType;
    }
    
    /**
     * Entering review mode tracks a back exception for the current callType when a call is active,
     * then hides the bubble. Leaving it re-applies the last status and dispatches REMOVE_NOTIFY.
     */
    public void setReviewMode(boolean reviewMode) {
        this.reviewMode = reviewMode;
        if (reviewMode) {
            if (ReviewConfigStore.getInstance().isInCalling(false)) {
                CallCenterTracker.trackBackException(callType);
            }
            hideView();
        } else {
            if (showingView) {
                showView();
            } else {
                removeView();
            }
            NotifyRouter.getInstance().dispatchStatus(NotifyStatus.REMOVE_NOTIFY, true);
        }
    }
    
    /**
     * Called on every showInternal. headSetReceiver is non-null exactly while both receivers are
     * registered, so repeated shows do not register twice.
     */
    private void registerReceivers() {
        if (CallConfig.getInstance().getContext() == null)
            return;
        // Both receivers are registered together and released together in removeView.
        if (headSetReceiver != null)
            return;
        
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("ON_HANGUP_BY_REMOTE");
        statusFilter.addAction("CONNECT_READY");
        statusFilter.addAction("DISCONNECTED_BY_ERROR");
        statusFilter.addAction("CALL_STATUS_CHANGED");
        statusFilter.addAction("CUSTOMER_SERVICE_CALL_IN");
        // The connect status receiver gets app-local broadcasts with these five actions. The
        // headset receiver below is registered on the context for system wired-headset and
        // Bluetooth broadcasts.
        LocalBroadcastManager.getInstance(CallConfig.getInstance().getContext()).registerReceiver(connectStatusReceiver, statusFilter);
        
        headSetReceiver = new VideoReviewHeadSetReceiver(this);
        IntentFilter headSetFilter = new IntentFilter();
        headSetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        headSetFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        headSetFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        CallConfig.getInstance().getContext().registerReceiver(headSetReceiver, headSetFilter);
    }
    
    /**
     * Moves to status 2 (speaker routing plus keyboard hint), notifies the callback again, and
     * vibrates with the given 150 ms timing pattern.
     */
    @Override
    public void onConnectReady() {
        updateStatus(2, null, 0);
        if (CallConfig.getInstance().getNotifyCallback() != null) {
            CallConfig.getInstance().getNotifyCallback().onAction();
        }
        VibratorHelper.vibrate(new long[]{150L, 150L, 150L, 150L}, false);
    }
    
    @Override
    public void onDisconnectedByError() {
        updateStatus(-2, null, 0);
    }
    
    @Override
    public void onHangUpByRemote() {
        updateStatus(-3, null, 0);
    }
    
    @Override
    public void onCallStatusChanged(int status, String message, int countdown) {
        updateStatus(status, message, countdown);
    }
    
    /**
     * When the SDK has a calling service, it marks the call connected, shows a dialog on the
     * status callback's activity if that activity is not finishing, and picks up the audio. With
     * no service it ends as status -3.
     */
    @Override
    public void onCustomerServiceCallIn() {
        CallingService callingService = callingService();
        Activity lastActivity = null;
        if (callingService != null) {
            updateStatus(0, null, 0);
            if (CallConfig.getInstance().getStatusCallback() != null) {
                lastActivity = CallConfig.getInstance().getStatusCallback().getActivity();
            }
            if (lastActivity != null && !lastActivity.isFinishing() && CallConfig.getInstance().getNotifyCallback() != null) {
                CallConfig.getInstance().getNotifyCallback().showDialog(lastActivity, false, lastActivity.getString(R.string.ip_call_waiting_hint_call_ok));
            }
            if (CallConfig.getInstance().getContext() != null)
                callingService().pickUpCallingAudio(CallConfig.getInstance().getContext());
        } else {
            updateStatus(-3, null, 0);
        }
    }
    
    public void onConnectionIdle() {
        //no op
    }
    
    /**
     * speakerActive records whether the current status wants speaker routing, so onHeadSetChanged
     * knows whether to re-route. A plugged headset always forces the speaker off; otherwise the
     * speaker follows videoMode.
     */
    private void applyStatus(boolean turnOnSpeaker) {
        speakerActive = turnOnSpeaker;
        if (turnOnSpeaker) {
            if (headsetPlugged) {
                setSpeakerOn(false);
            } else {
                setSpeakerOn(videoMode);
            }
        }
    }
    
    /**
     * Keeps the headset flag current even when speaker routing is inactive, so a later status 2
     * uses the right value.
     */
    @Override
    public void onHeadSetChanged(boolean plugged) {
        this.headsetPlugged = plugged;
        if (speakerActive) {
            if (plugged) {
                setSpeakerOn(false);
            } else {
                setSpeakerOn(videoMode);
            }
        }
    }
    
    /**
     * Sets the SDK speaker first, then the audio mode. Plugged headset gives NORMAL. No headset
     * and video mode gives speaker on and NORMAL. No headset and voice mode gives speaker off and
     * IN_COMMUNICATION.
     */
    private void setSpeakerOn(boolean on) {
        if (CallConfig.getInstance().getContext() != null) {
            if (inCallingService() != null)
                inCallingService().enableSpeaker(on);
            AudioManager audioManager = (AudioManager) CallConfig.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (headsetPlugged || on) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
            }
        }
    }
    
    private InCallingService inCallingService() {
        return AyraSDK.getInstance().getInCallingService();
    }
    
    private CallingService callingService() {
        return AyraSDK.getInstance().getCallingService();
    }
    
    /**
     * A tap relaunches the call activity with the last stored callType, status, message, countdown
     * and video flag. Tap versus drag is decided by the touch listener below.
     */
    private void setupListeners(Context context) {
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallSdkListener.getInstance().launchCallActivity(null, null, callType, callStatus, statusMessage, countdown, videoMode);
            }
        });
        
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // statusBarHeight stays 0 when the platform dimen is not found, so drag y is then the raw
        // screen y minus the touch offset.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        // drag the view around; on release it snaps to the nearest screen edge
        floatView.setOnTouchListener(new View.OnTouchListener() {
            int targetX;
            int downX;
            int downY;
            boolean isOnClick = false;
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Stores where the finger touched inside the bubble, so while moving the
                    // bubble keeps that same offset under the finger instead of jumping to its
                    // top-left corner.
                    case MotionEvent.ACTION_DOWN: {
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        isOnClick = true;
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        final float xDistance = Math.abs(downX - event.getX());
                        final float yDistance = Math.abs(downY - event.getY());
                        // Any move beyond touch slop on either axis cancels the click for the rest
                        // of this gesture, even if the finger later returns near the start.
                        final boolean onTouch = xDistance < touchSlop && yDistance < touchSlop;
                        if (!onTouch) {
                            isOnClick = false;
                        }
                        // The window still follows the finger for moves within touch slop, so even
                        // a tap can shift the bubble by a few pixels.
                        layoutParams.x = (int) (event.getRawX() - downX);
                        layoutParams.y = (int) (event.getRawY() - downY - statusBarHeight);
                        updateLayoutParams();
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (isOnClick) {
                            floatView.performClick();
                        }
                        // Snaps by the bubble's center. With width 186 on a 1080 px display, x =
                        // 400 gives center 493 < 540 and snaps to 0. x = 500 gives center 593 and
                        // snaps to 894.
                        if (layoutParams.x + floatView.getMeasuredWidth() / 2 < windowManager.getDefaultDisplay().getWidth() / 2) {
                            targetX = 0;
                        } else {
                            targetX = windowManager.getDefaultDisplay().getWidth() - floatView.getMeasuredWidth();
                        }
                        // The snapped target is saved before the animation starts, so the stored
                        // position does not depend on the animation finishing.
                        savePosition(targetX, layoutParams.y);
                        animateToEdge();
                        return !isOnClick;
                    }
                }
                return false;
            }
            
            private void animateToEdge() {
                // Duration in ms equals the pixel distance, e.g. moving from 300 to 0 takes 300
                // ms, and a bubble already at the edge animates for 0 ms.
                ValueAnimator animator = ValueAnimator.ofInt(layoutParams.x, targetX).setDuration(Math.abs(layoutParams.x - targetX));
                animator.setInterpolator(new BounceInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        layoutParams.x = (Integer) animation.getAnimatedValue();
                        updateLayoutParams();
                    }
                });
                animator.start();
            }
        });
    }
    
    /**
     * Guards against the bubble having been removed. After removeView, floatView is null, so a
     * drag or animation frame then does nothing.
     */
    private void updateLayoutParams() {
        if (floatView != null && layoutParams != null) {
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }
    
    /**
     * Each call cancels the pending write and schedules a new one, so several drags within 500 ms
     * end in one write of the last position.
     */
    private void savePosition(int x, int y) {
        positionStore.position[0] = x;
        positionStore.position[1] = y;
        MainThreadHandler.cancel(positionStore);
        MainThreadHandler.postDelayed(positionStore, 500L);
    }
    
    /**
     * Shares one position array between the window setup and the delayed write. When run on the
     * main thread, it copies both coordinates into the named preferences.
     */
    private class PositionStore implements Runnable {
        private final String prefsName = "ipCallView";
        private final String keyLocX = "latestLocX";
        private final String keyLocY = "latestLocY";
        private final int[] position;
        private final SharedPreferencesRepository prefs;
        
        PositionStore() {
            position = new int[2];
            prefs = SharedPreferencesRepository.forName(prefsName);
            // If the repository cannot be obtained, both slots stay 0 rather than -1, so the
            // bubble starts at the top-left instead of at defaultY.
            if (prefs != null) {
                position[0] = prefs.getInt(keyLocX, -1);
                position[1] = prefs.getInt(keyLocY, -1);
            }
        }
        
        @Override
        public void run() {
            int[] pos = position;
            SharedPreferencesRepository sp = prefs;
            if (sp != null) {
                sp.putInt(keyLocX, pos[0]);
                prefs.putInt(keyLocY, pos[1]);
            }
        }
    }
    
    public interface ShownCallback {
        void onShown();
    }
}
