package com.didi.sdk.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main looper: {@link #start()} calls onStartTick with the whole time, then
 * every interval onTickRaw (which by default calls onTick) with the time left, and onFinish at
 * the end. cancel() stops it; start() again restarts it.
 */
public abstract class CountDownTimer2 {
    private final long millisInFuture;
    private final long countdownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = stopAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                onFinish();
                return;
            }
            long at = stopAt;
            onTickRaw(left);
            if (running && stopAt == at) {
                handler.postDelayed(this, Math.min(countdownInterval, left));
            }
        }
    };

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval > 0 ? countDownInterval : 1000L;
    }

    public synchronized CountDownTimer2 start() {
        handler.removeCallbacks(tick);
        if (millisInFuture <= 0) {
            running = false;
            onFinish();
            return this;
        }
        running = true;
        stopAt = SystemClock.elapsedRealtime() + millisInFuture;
        onStartTick(millisInFuture);
        handler.postDelayed(tick, Math.min(countdownInterval, millisInFuture));
        return this;
    }

    public synchronized void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    /** The first call, at start, with the whole time. */
    public void onStartTick(long millisUntilFinished) {
    }

    /** Each tick with the exact time left; calls {@link #onTick}. */
    public void onTickRaw(long millisUntilFinished) {
        onTick(millisUntilFinished);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
