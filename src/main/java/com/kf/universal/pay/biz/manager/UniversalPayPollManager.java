/*
 * Polls the pay status up to MAX_POLLS times with one request in flight at a time, waiting
 * INTERVAL_MS after each reply before the next request. start resets the run and polls at once.
 * Each reply goes to handle, which either ends the run or calls next; next reports the status and
 * then schedules another poll or finishes. A generation counter that stop increments makes any
 * reply from an earlier run ignored.
 */
package com.kf.universal.pay.biz.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kf.universal.base.http.callback.PayServiceCallback;
import com.kf.universal.base.http.model.Error;
import com.kf.universal.base.log.LogUtil;
import com.kf.universal.pay.R;
import com.kf.universal.pay.biz.model.PayStatusModel;
import com.kf.universal.pay.biz.model.PollState;
import com.kf.universal.pay.sdk.net.IUniversalPayHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * Polls the trade state after a channel reported its pay step done: paid (3, 5) ends with success;
 * paying (2) and querying (8) keep polling and are reported; failed (4) and closed (7) end with a
 * failure; still unpaid when the polls run out ends with failure code 3.
 */
public class UniversalPayPollManager {
    public static final long INTERVAL_MS = 1000;
    public static final int MAX_POLLS = 5;

    public interface PollListener {
        void onSuccess();

        void onFail(int error, String msg);

        void onStatusChanged(PayStatusModel model);

        void onPolling(int count);
    }

    private final Context context;
    private final IUniversalPayHttp http;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PollListener> listeners = new ArrayList<>();
    private int count;
    private boolean running;
    /**
     * Captured by each request. A callback acts only if the value still matches, so a late reply
     * from a stopped run cannot restart the chain.
     */
    private int generation;
    private PollState state = PollState.OTHER;

    public UniversalPayPollManager(Context context, IUniversalPayHttp http) {
        this.context = context;
        this.http = http;
    }

    public void addListener(PollListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void start(PollState state) {
        // Stopping first drops any queued poll and outdates any reply in flight, before the state
        // and count are reset.
        stop();
        this.state = state == null ? PollState.OTHER : state;
        running = true;
        count = 0;
        poll();
    }

    public void stop() {
        running = false;
        generation++;
        // Removes the pending delayed poll; a request already sent is filtered by generation
        // instead.
        handler.removeCallbacksAndMessages(null);
    }

    private void poll() {
        if (!running) {
            return;
        }
        // Counted before the request, so the first poll reports onPolling(1).
        count++;
        for (PollListener l : listeners) {
            l.onPolling(count);
        }
        final int gen = generation;
        http.getPayStatus(new PayServiceCallback<PayStatusModel>() {
            @Override
            public void onSuccess(PayStatusModel model) {
                if (running && gen == generation) {
                    handle(model);
                }
            }

            @Override
            public void onFail(Error error) {
                if (running && gen == generation) {
                    LogUtil.fi("UniversalPayPollManager", "poll failed: " + error);
                    // A failed request counts as a poll, just like a pending status; listeners get
                    // onStatusChanged(null).
                    next(null);
                }
            }
        });
    }

    private void handle(PayStatusModel model) {
        switch (model.payStatus) {
            case 3:
            case 5:
                running = false;
                for (PollListener l : listeners) {
                    l.onSuccess();
                }
                break;
            case 4:
                finish(4, model.statusMsg);
                break;
            case 7:
                // A closed trade (7) reaches listeners as failure code 6.
                finish(6, model.statusMsg);
                break;
            default:
                next(model);
                break;
        }
    }

    private void next(PayStatusModel model) {
        for (PollListener l : listeners) {
            l.onStatusChanged(model);
        }
        // With MAX_POLLS 5, the fifth non-final reply ends the run: at most 5 requests, each 1000
        // ms after the previous reply.
        if (count >= MAX_POLLS) {
            // Uses the backend's status text, or the unpaid string when the last reply was missing
            // or its text was blank.
            String msg = model != null && model.statusMsg != null && !model.statusMsg.isEmpty()
                    ? model.statusMsg : context.getString(R.string.finpay_payfail_errmsg_unpaid);
            finish(3, msg);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, INTERVAL_MS);
    }

    private void finish(int code, String msg) {
        running = false;
        for (PollListener l : listeners) {
            l.onFail(code, msg);
        }
    }

    public PollState getState() {
        return state;
    }
}
