/*
 * Coordinates one detection run as a process-wide singleton. startDetect sends the driver status
 * request, arms a 20-second timeout on the main looper and broadcasts the begin action. The result
 * arrives through PushMessageHandler, which hands the push text to handlePush. A parsed result
 * replaces the stored state, cancels the timeout and broadcasts the result action. If the timeout
 * fires first, timedOut is set, the timeout action is broadcast, and pushes are ignored until the
 * next startDetect.
 */
package com.didi.sdk.business.statedetect;

import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.callback.ResultCallback;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didichuxing.foundation.service.annotation.ServiceImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报管理类
 */
public final class StateDetector {
    private static StateDetector instance;

    /**
     * The action names below are prefixed with the host app's package name, so they are specific
     * to this app.
     */
    private static final String packageName = AppInfoService.getInstance().getPackageName();

    /**
     * Starts as an empty result and is only replaced by a successful parse, so getState never
     * returns null.
     */
    private StateDetectResult detectState = new StateDetectResult();
    public static final String ACTION_BEGIN = packageName + ".intent.action.detect.begin";
    public static final String ACTION_RESULT =  packageName + ".intent.action.detect.result";
    public static final String ACTION_TIMEOUT =  packageName + ".intent.action.detect.timeout";
    /**
     * private constructor
     */
    private StateDetector() {

    }
    //单例模式同步
    public static synchronized StateDetector getInstance() {
        if (instance == null) {
            instance = new StateDetector();
        }
        return instance;
    }
    /**
     * Bound to the main looper, so the timeout runs on the main thread whichever thread calls
     * startDetect.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.getInstance().log("mTimeoutRunnable");
            // The flag is set before broadcasting, so a late push is already ignored by the time
            // the screen reacts to the timeout.
            timedOut = true;
            sendTimeoutBroadcast();
        }
    };

    private void sendBeginBroadcast() {
        SafeBroadcastRegistrar.sendAction(ACTION_BEGIN);
    }

    private void sendTimeoutBroadcast() {
        SafeBroadcastRegistrar.sendAction(ACTION_TIMEOUT);
    }

    private void sendResultBroadcast() {
        SafeBroadcastRegistrar.sendAction(ACTION_RESULT);
    }

    private boolean timedOut = false;

    public void startDetect() {
        // Removing any pending timeout first keeps a single timeout armed when detection restarts,
        // for example on resume or after coming back online.
        stopTimeout();
        DriverStatusRequest request = new DriverStatusRequest();
        request.requestStatus(new NetCallback<BaseNetResponse>() {
            @Override
            public void onSuccess(String operation, BaseNetResponse response) {

            }

            @Override
            public void onFailure(String operation, BaseNetResponse response) {

            }
        });
        startTimeout();
        sendBeginBroadcast();//发送开始广播
    }

    public void handlePush(String msg) {
        Logger2.getInstance().log("handlePush");
        // A push after the timeout is dropped, so a screen already showing the warning is not
        // switched to results.
        if (timedOut) {
            return;
        }
        try {
            Logger2.getInstance().log("handlePush msg: " + msg);
            // Invalid JSON throws before stopTimeout runs. The old state is kept and the timeout
            // keeps running, so the timeout action still follows.
            detectState = StateDetectResult.parse(new JSONObject(msg));
            stopTimeout();
            sendResultBroadcast();//发送结果广播
        } catch (JSONException e) {
            Logger2.getInstance().log("parse error");
            e.printStackTrace();
        }
    }

    public StateDetectResult getState() {
        return detectState;
    }
    /**
     * private method
     *
     * 设置超时-20s
     */
    private void startTimeout() {
        timedOut = false;
        // 2000 * 10 ms is 20000 ms, the 20-second limit; timedOut is cleared first so pushes are
        // accepted again.
        handler.postDelayed(timeoutRunnable, 2000 * 10);
    }
    /**
     * private method
     *
     */
    private void stopTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }


    @ServiceImpl
    public static final class PushMessageHandler implements ResultCallback {
        @Override
        public void onMessage(String message) throws Exception {
            StateDetector.getInstance().handlePush(message);//接收到结果回调后处理
        }

        @Override
        public int priority() {
            return 34;
        }
    }
}
