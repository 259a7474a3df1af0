/*
 * Drives an outbound call request. It polls the backend through the host's AudioCallCallback and
 * turns each status the server returns into a listener result, a local broadcast, an intercept
 * dialog, a message, or the launch of the call screen through CallSdkListener. startCall sends the
 * first query. Each successful response re-enters dispatchStatus, which schedules the next query
 * on the main-thread handler while the status stays 1. The posted runnables and response callbacks
 * share callActive, serviceStarted and attemptId. reset() clears this state, and CallSdkListener
 * calls it on abort, call-in, connect, disconnect, remote hang-up and release.
 */
package com.garvidor.didi.ipcall.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garvidor.didi.ipcall.R;
import com.garvidor.didi.ipcall.callback.ResponseCallback;
import com.garvidor.didi.ipcall.helper.CallCenterTracker;
import com.garvidor.didi.ipcall.helper.InterceptDialogHelper;
import com.garvidor.didi.ipcall.nmodel.NAudioCallData;
import com.garvidor.didi.ipcall.nmodel.NAudioCallResponse;
import com.garvidor.didi.ipcall.nmodel.NBaseResponse;
import com.garvidor.didi.ipcall.nmodel.NInterceptPageInfo;
import com.garvidor.didi.ipcall.ui.IPCallActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 主要是控制呼叫状态、处理Status
 */
public final class CallController {

    /**
     * True from the first dispatch until reset(). Response callbacks drop their result while it is
     * false, and startCall refuses a second attempt while it is true.
     */
    private boolean callActive;
    /**
     * Set once the call screen has been launched for this attempt. After that, a failed query only
     * broadcasts -3, and a status other than 0, 1 or 2 is only broadcast, instead of ending the
     * attempt with a message.
     */
    private boolean serviceStarted;
    /**
     * Advanced by reset(), so a response to a request sent before it is told apart from the
     * current attempt.
     */
    private int attemptId;
    /**
     * Bound to the main looper. reset() removes all of its pending runnables at once.
     */
    private Handler mainHandler;
    /**
     * The source given to startCall. In this class it is only used for tracking events.
     */
    private int source;

    private CallController() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private static final class InstanceHolder {
        static final CallController instance = new CallController();
    }

    public static final CallController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 发起视频呼叫
     *
     * @param source 来源端
     * @param extendParams 拓展参数
     * @param listener Call结果回调
     */
    public void startCall(int source, String extendParams, final CallResultListener listener) {
        // Two guards against re-entry. callActive covers the current attempt in this process; the
        // stored IS_IN_CALLING flag is set when the call screen is launched and cleared by
        // onReleaseNotice or CallConfig.init.
        if (callActive || ReviewConfigStore.getInstance().isInCalling(false)) {
            return;
        }
        // 每次呼出要恢复默认声音
        CallSdkListener.getInstance().onReleaseNotice();
        // onReleaseNotice above already ran reset(). If the order were reversed, the release would
        // clear callActive and remove the first query of the new attempt.
        this.source = source;
        // The first pass passes stopRequest true, interrupt 1, status -1 and frequency 0. Traced
        // through: no listener result is sent, the broadcast carries extra_status -1, and a query
        // with interrupt 1 and status -1 is posted with no delay.
        dispatchStatus(true, 1, extendParams, -1, null, null, 0, 0, null, null, listener);
    }

    /**
     * Removes every pending post, including the next scheduled query. A request already sent is
     * then ignored through callActive and attemptId.
     */
    public void reset() {
        callActive = false;
        attemptId++;
        serviceStarted = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 打车后台-查询客态
     *
     * @param interrupt 是否轮询查询状态 0-轮询查询状态 1-主动查询状态
     */
    private void dispatchStatus(boolean stopRequest, final int interrupt, final String extendParams, final int status, NAudioCallData.NAudioCallDataTip dataTip,
                                String statusTip, int queueNum, long frequency, String clientId, String secretKey, final CallResultListener listener) {
        // Without a context from CallConfig.init, nothing is broadcast or scheduled, and
        // callActive stays false.
        if (CallConfig.getInstance().getContext() == null) {
            return;
        }
        // Set before the intercept branch, so startCall stays blocked while the dialog is showing.
        callActive = true;
        // 拦截页
        if (dataTip != null) {
            showInterceptPage(interrupt, status, extendParams, dataTip, listener);
            return;
        }
        // stopRequest marks a local dispatch (from startCall or the dialog's confirm button),
        // which reports nothing to the listener. A server-driven pass reports the code mapped
        // before the service starts: for example, status 0 gives -2 here, while the broadcast
        // below carries -4.
        if (!stopRequest && listener != null) {
            listener.onResult(mapStatusCode(status, true));
        }
        // 广播
        LocalBroadcastManager.getInstance(CallConfig.getInstance().getContext())
                .sendBroadcast(new Intent("CALL_STATUS_CHANGED").putExtra("extra_status", mapStatusCode(status,
                        false)).putExtra("extra_status_tip", statusTip).putExtra("extra_queue_num", queueNum));
        // Only statuses 1 and 2 open the call screen, and only once per attempt. Both peer
        // credentials are required; if either is empty, the attempt ends with -3.
        if (!serviceStarted && (status == 1 || status == 2)) {
            if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(secretKey)) {
                reset();
                if (listener != null) {
                    listener.onResult(-3);
                }
                return;
            }
            // 排号埋点上报
            if (status == 1) {
                CallCenterTracker.trackLineNumSwitch(source, queueNum);
            }
            // The listener and the stored in-call flag are set before the launch. That way
            // CallSdkListener results reach this listener, and startCall stays blocked until
            // onReleaseNotice.
            CallSdkListener.getInstance().setStatusListener(listener);
            ReviewConfigStore.getInstance().setInCalling(true);
            CallSdkListener.getInstance().launchCallActivity(clientId, secretKey, source, mapStatusCode(status, false), statusTip, queueNum, true);
            serviceStarted = true;
        }
        // Polling continues while the status is 1, with a delay of frequency ms taken from the
        // response. The first query and a dialog confirm pass frequency 0, so they run on the next
        // turn of the main loop.
        if (stopRequest || status == 1) {
            // 延时查询客态
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CallConfig.getInstance().getServiceCallback() == null) {
                        return;
                    }
                    // Read when the runnable runs. If a reset happens before the response arrives,
                    // attemptId has moved on, so the response fails the check below even if a new
                    // attempt has set callActive again.
                    final int requestAttemptId = attemptId;
                    Map<String, Object> params = new HashMap<>();
                    params.put("interrupt", interrupt);
                    // Echoes the last status received from the server; it is -1 on the first
                    // query.
                    params.put("status", status);
                    params.put("bizType", 0);
                    if (!TextUtils.isEmpty(extendParams)) {
                        params.put("extendParams", extendParams);
                    }
                    CallConfig.getInstance().getServiceCallback().requestAudioCall("audio/call", params, new ResponseCallback<NAudioCallResponse>() {
                        @Override
                        public void onFailure(NBaseResponse response) {
                            if (!callActive || requestAttemptId != attemptId) {
                                return;
                            }
                            if (listener != null) {
                                listener.onResult(-3);
                            }
                            // Once the call screen is up, a failed query is only broadcast as -3
                            // and polling stops. Before that, the attempt is reset and the
                            // server's errmsg, or the offline text, goes to onMessage.
                            if (serviceStarted) {
                                LocalBroadcastManager.getInstance(CallConfig.getInstance().getContext())
                                        .sendBroadcast(new Intent("CALL_STATUS_CHANGED").putExtra("extra_status", -3));
                            } else {
                                CallController.this.reset();
                                String tipResult = CallConfig.getInstance().getContext().getString(R.string.audio_apply_review_offline_tip);
                                if (response != null && !TextUtils.isEmpty(response.getErrmsg())) {
                                    tipResult = response.getErrmsg();
                                }
                                if (CallConfig.getInstance().getNotifyCallback() != null) {
                                    CallConfig.getInstance().getNotifyCallback().onMessage(tipResult);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(NAudioCallResponse response) {
                            if (!callActive || requestAttemptId != attemptId) {
                                return;
                            }
                            // Success requires errno 0 and non-null data. Any other response is
                            // passed to onFailure unchanged, so its errmsg can still be shown.
                            if (response.getErrno() == 0 && response.mData != null) {
                                // Re-enters with stopRequest false and interrupt 0. The listener
                                // gets the mapped result and, for status 1, the next query is
                                // scheduled.
                                CallController.this.dispatchStatus(false, 0, extendParams, response.mData.mStatus, response.mData.mTip,
                                        response.mData.mStatusTip, response.mData.mQueueNum, response.mData.mFrequency,
                                        response.mData.mPeerClientId, response.mData.mPeerSecretKey, listener);
                            } else {
                                onFailure(response);
                            }
                        }
                    });
                }
            }, frequency);
            return;
        }
        // Status 0 ends polling. The attempt is reset only if the call screen is not up. The tip
        // is shown as a dialog over the host's current activity, unless that activity is missing,
        // finishing or is IPCallActivity; in those cases the tip goes to onMessage.
        if (status == 0) {
            // 超过10分钟呼叫额度弹框埋点上报
            CallCenterTracker.trackMoreThanTenSwitch(source);
            if (!serviceStarted) {
                reset();
            }
            String tipResult = CallConfig.getInstance().getContext().getString(R.string.audio_apply_review_online_limit_tip);
            if (!TextUtils.isEmpty(statusTip)) {
                tipResult = statusTip;
            }
            Activity activity = null;
            if (CallConfig.getInstance().getStatusCallback() != null) {
                activity = CallConfig.getInstance().getStatusCallback().getActivity();
            }
            if (activity == null || activity.isFinishing() || activity instanceof IPCallActivity) {
                if (CallConfig.getInstance().getNotifyCallback() != null) {
                    CallConfig.getInstance().getNotifyCallback().onMessage(tipResult);
                }
            } else {
                NInterceptPageInfo pageInfo = new NInterceptPageInfo.Builder().title(tipResult).build();
                InterceptDialogHelper.getInstance().showInterceptDialog(activity, null, pageInfo, null);
            }
            return;
        }
        // Status 2 already opened the call screen above. Any other status that arrives after the
        // screen is up has been broadcast and needs nothing more.
        if (status == 2 || serviceStarted) {
            return;
        }
        // The remaining case is an unexpected status, such as -1 or 3, before the call screen is
        // up. The attempt ends with the server's statusTip, or with the offline text.
        reset();
        String tipResult = CallConfig.getInstance().getContext().getString(R.string.audio_apply_review_offline_tip);
        if (!TextUtils.isEmpty(statusTip)) {
            tipResult = statusTip;
        }
        if (CallConfig.getInstance().getNotifyCallback() != null) {
            CallConfig.getInstance().getNotifyCallback().onMessage(tipResult);
        }
    }

    /**
     * 拦截页
     */
    private void showInterceptPage(int interrupt, int status, String extendParams, NAudioCallData.NAudioCallDataTip dataTip, final CallResultListener listener) {
        Activity activity = null;
        if (CallConfig.getInstance().getStatusCallback() != null) {
            activity = CallConfig.getInstance().getStatusCallback().getActivity();
        }
        // Without a current host activity the dialog cannot be shown, so the attempt ends and the
        // listener gets -3.
        if (activity == null) {
            reset();
            if (listener != null) {
                listener.onResult(-3);
            }
            return;
        }
        StringBuilder content = new StringBuilder();
        if (dataTip.mContent != null) {
            // Non-null lines are joined with newlines: {"a", null, "b"} gives "a\nb". A null list
            // gives empty content.
            int count = 0;
            for (String line : dataTip.mContent) {
                if (line != null) {
                    if (count != 0) {
                        content.append("\n");
                    }
                    content.append(line);
                    count++;
                }
            }
        }
        NInterceptPageInfo.Builder builder = new NInterceptPageInfo.Builder().title(dataTip.mTitle).content(content.toString());
        // The button order depends on sourceType. For 2, the type-2 go-online button comes first;
        // otherwise the highlighted confirm button comes first.
        if (CallConfig.getInstance().getSourceType() != 2) {
            builder.addButton(new NInterceptPageInfo.InterceptPageButton.Builder().type(1).text(activity.getString(R.string.btn_confirm)).highlight(true).build())
                    .addButton(new NInterceptPageInfo.InterceptPageButton.Builder().type(2).text(activity.getString(R.string.btn_immediately_go_online_label)).build());
        } else {
            builder.addButton(new NInterceptPageInfo.InterceptPageButton.Builder().type(2).text(activity.getString(R.string.btn_immediately_go_online_label)).build())
                    .addButton(new NInterceptPageInfo.InterceptPageButton.Builder().type(1).text(activity.getString(R.string.btn_confirm)).highlight(true).build());
        }
        NInterceptPageInfo pageInfo = builder.build();

        CallCenterTracker.trackPopupSwitch(source);
        InterceptDialogHelper.getInstance().showInterceptDialog(activity, null, pageInfo, new InterceptDialogHelper.InterceptCallback() {
            @Override
            public void onPrimaryClick(String tag, NBaseResponse response, String resultType) {
                CallCenterTracker.trackCheck(source, 1);
                // Confirm re-runs this status as a local dispatch with frequency 0, so the same
                // interrupt and status are queried again at once. callActive is still true from
                // before the dialog.
                dispatchStatus(true, interrupt, extendParams, status, null, null, 0, 0, null, null, listener);
            }

            @Override
            public void onSecondaryClick(String tag, NBaseResponse response, String resultType) {
                CallCenterTracker.trackCheck(source, 0);
                // The other button ends the attempt, which lets startCall run again.
                reset();
            }
        });
    }

    /**
     * 本地状态码映射
     *
     * @param status     客态
     * @param isBeforeDo true-表示callService请求前，false-表示callService请求后
     */
    private int mapStatusCode(int status, boolean isBeforeDo) {
        // Maps a server status to a local code: 1 gives 1, -1 gives -1, 2 gives 0, and any
        // unlisted value gives -3. Status 0 gives -2 when isBeforeDo is true and -4 otherwise.
        // dispatchStatus passes true for the listener and false for the broadcast and the call
        // screen.
        int code;
        switch (status) {
            // 通话中
            case 1:
                code = 1;
                break;
            // 系统异常
            case -1:
                code = -1;
                break;
            // 大于10分钟限制&查询状态异常
            case 0:
                if (isBeforeDo) {
                    code = -2;
                } else {
                    code = -4;
                }
                break;
            // 正常状态
            case 2:
                code = 0;
                break;
            // 其他状态
            default:
                code = -3;
        }
        return code;
    }

    /**
     * Besides mapStatusCode results, CallSdkListener sends -1 on abort, 0 on a customer-service
     * call-in, 2 when connected, -2 on a remote hang-up and -3 on a disconnect error.
     */
    public interface CallResultListener {

        /**
         * @param status 状态码
         */
        void onResult(int status);
    }
}
