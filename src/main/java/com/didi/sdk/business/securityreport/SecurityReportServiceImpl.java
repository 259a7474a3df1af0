/*
 * Each getReporter call returns a new TouchReporter with its own record. start opens an empty JSON
 * array and notes the time. onTouchEvent appends finger-down and finger-up events until
 * MAX_TOUCHES. stop takes the array under the lock, clears it, and posts it on a worker thread
 * together with the elapsed time; the reply is ignored.
 */
package com.didi.sdk.business.securityreport;

import android.view.MotionEvent;

import com.didi.sdk.business.api.ReportTracker;
import com.didi.sdk.business.api.SecurityReportService;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Anti-fraud touch reports of the grab buttons: a reporter records the touches on its button
 * between start and stop (where, when, how hard, with how many fingers) and sends them
 * (dSecurityReport) when it stops, so the backend can tell a finger from a click bot.
 */
@ServiceProvider
public class SecurityReportServiceImpl implements SecurityReportService {

    @Override
    public ReportTracker.Reporter getReporter() {
        return new TouchReporter();
    }

    static final class TouchReporter implements ReportTracker.Reporter {
        /**
         * One record holds at most 64 entries, for example 32 down-up pairs. Events after that are
         * dropped, not rotated in.
         */
        private static final int MAX_TOUCHES = 64;
        private JSONArray touches;
        private long startedAt;

        @Override
        public synchronized void start() {
            touches = new JSONArray();
            startedAt = System.currentTimeMillis();
        }

        @Override
        public synchronized void onTouchEvent(MotionEvent event) {
            // Events that arrive before start or after stop find touches null and are dropped.
            if (touches == null || event == null || touches.length() >= MAX_TOUCHES) return;
            int action = event.getActionMasked();
            // Moves are skipped, and so are the down and up of extra fingers
            // (ACTION_POINTER_DOWN/UP). The n field still records how many fingers were on the
            // screen.
            if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) return;
            try {
                JSONObject t = new JSONObject();
                t.put("a", action == MotionEvent.ACTION_DOWN ? "down" : "up");
                t.put("x", event.getRawX());
                t.put("y", event.getRawY());
                t.put("p", event.getPressure());
                t.put("s", event.getSize());
                t.put("n", event.getPointerCount());
                t.put("t", event.getEventTime());
                touches.put(t);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void stop() {
            JSONArray recorded;
            long began;
            // Because the array is swapped out under the lock, a touch that races with stop ends
            // up either in this report or in none. A second stop finds null and sends nothing.
            synchronized (this) {
                recorded = touches;
                began = startedAt;
                touches = null;
            }
            if (recorded == null || recorded.length() == 0) return;
            // duration runs from start to this stop. For example, a start at 1000 ms and a stop at
            // 3500 ms gives 2500.
            NetRequest request = new NetRequest.NetRequestBuilder()
                    .setApi("dSecurityReport")
                    .setThreadType(ThreadType.WORKER)
                    .addParam("touches", recorded.toString())
                    .addParam("duration", System.currentTimeMillis() - began)
                    .build();
            NetClient.getInstance().send(request, new NetCallback<BaseNetResponse>() {
                @Override
                public void onSuccess(String tag, BaseNetResponse response) {
                }

                @Override
                public void onFailure(String tag, BaseNetResponse response) {
                }
            });
        }
    }
}
