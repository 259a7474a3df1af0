/*
 * Main-thread 30-second timer for a network call: startTimer2 stores the callback and schedules
 * timeoutRunnable, and stopTimer2 cancels it. If the timer fires, the callback gets onFailure with
 * errno 9000, and isTimedOut then returns true.
 */
package com.didi.sdk.business.order_serving.serving.util;

import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;

public class TimeoutHelper {

    private boolean timedOut;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NetCallback listener;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            BaseNetResponse response = new BaseNetResponse();
            response.errmsg = AppContextProvider.getInstance().getContext().getString(2131755478);
            response.errno = 9000;
            listener.onFailure(null, response);
            // Set only after onFailure returns, so isTimedOut still reports false inside that
            // callback.
            timedOut = true;
            Logger2.getInstance().info("TimeOutUtil RUN --- time out error mLongTimeOut = " + isTimedOut());
        }
    };

    public void startTimer2(NetCallback listener) {
        // Each start resets the flag and replaces the listener but does not remove an earlier
        // pending post, so call stopTimer2 first when restarting.
        timedOut = false;
        this.listener = listener;
        handler.postDelayed(timeoutRunnable, 30000L);
        Logger2.getInstance().info("TimeOutUtil startTimer() --- mLongTimeOut = " + isTimedOut());
    }

    public void stopTimer2() {
        handler.removeCallbacks(timeoutRunnable);
        Logger2.getInstance().info("TimeOutUtil stopTimer() --- ");
    }

    public boolean isTimedOut() {
        return timedOut;
    }

}
