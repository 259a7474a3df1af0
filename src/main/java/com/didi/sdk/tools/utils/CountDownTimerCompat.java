/*
 * Adapts CountDownTimer2 to a TimerCallback. start() and cancel() come from the base class, and
 * its main-looper ticks and finish are passed on to the callback.
 */
package com.didi.sdk.tools.utils;

/** A countdown that reports to a {@link TimerCallback}. */
public class CountDownTimerCompat extends CountDownTimer2 {

    public interface TimerCallback {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final TimerCallback callback;

    public CountDownTimerCompat(long millisInFuture, long countDownInterval, TimerCallback callback) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    /**
     * onStartTick is not overridden, so the callback first hears of the countdown one interval
     * after start(). A null callback turns both events into no-ops.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (callback != null) {
            callback.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.onFinish();
        }
    }
}
