/*
 * Base for bubble strategies that show a message for a number of seconds and count it down. show
 * stores the message, duration and link, then restarts a timer that ticks each second with an
 * effectively endless total; durationSeconds drops by one per tick until it reaches zero, when the
 * timer cancels itself and onCountdownFinish runs. Subclasses render through updateBubble and
 * formatTime, and a tap on the attached BubbleView opens actionUrl through WebNavigator when it is
 * not blank.
 */
package com.didi.sdk.foundation.map.widgets.bubble;

import android.content.Context;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.foundation.R;
import com.didi.sdk.foundation.map.widgets.BubbleView;
import com.didi.sdk.tools.utils.CountDownTimer2;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

import java.util.concurrent.TimeUnit;

public abstract class BaseBubbleShowStrategy implements BubbleView.BubbleClickListener {
    protected Context context;
    protected BubbleView bubbleView;
    protected long durationSeconds;
    protected String bubbleMessage;
    private CountDownTimer2 timer;
    private String actionUrl;
    /**
     * Fixed at construction; matchesType compares against it so BubbleManager can decide whether a
     * new bubble replaces this strategy.
     */
    private final int strategyType;

    public BaseBubbleShowStrategy(Context context, int strategyType) {
        this.context = context;
        this.strategyType = strategyType;
    }

    /**
     * A null view clears bubbleView, but any earlier view keeps this strategy as its click
     * listener.
     */
    public void attachView(BubbleView view) {
        this.bubbleView = view;
        if (view != null) {
            view.setClickListener(this);
        }
    }

    public void show(String msg, long duration, String actionUrl) {
        this.durationSeconds = duration;
        this.actionUrl = actionUrl;
        this.bubbleMessage = msg;

        startCountdown();
    }

    /**
     * A running timer is cancelled first, so repeated show calls never leave two countdowns
     * ticking.
     */
    private void startCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A zero or negative duration skips the timer and finishes at once, for example an end
        // time already in the past.
        if (durationSeconds > 0) {
            Logger2.getInstance().info("BaseBubbleShowStrategy timerStart() --> timer has start");
            // ticks every second; the remaining seconds are counted in durationSeconds
            timer = new CountDownTimer2(Long.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (durationSeconds <= 0) {
                        cancel();
                        onCountdownFinish();
                    } else {
                        onCountdownTick(millisUntilFinished);
                        durationSeconds--;
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();
        } else {
            onCountdownFinish();
        }
    }

    protected void updateBubble(String text, boolean isCountdown) {
        if (bubbleView != null) {
            bubbleView.updateText(text, isCountdown);
        }
    }

    /**
     * The timer reference is kept after cancel; startCountdown cancels it again before replacing
     * it.
     */
    public void dismiss() {
        if (bubbleView != null) {
            bubbleView.hide();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onBubbleClick() {
        // The stored context only gates the call; the page opens with the application context from
        // AppContextProvider.
        if (SpannableUtilsKt.isBlankText(actionUrl) || context == null) {
            return;
        }
        WebNavigator.getInstance().open(AppContextProvider.getInstance().getContext(), actionUrl);
    }

    /**
     * Hours are dropped and the rest split into minutes and seconds: 125 gives 2 and 5, 3725 gives
     * 125 % 3600 = 125, also 2 and 5; negative input counts as 0.
     */
    protected String formatTime(long durationSec) {
        if (durationSec < 0) {
            durationSec = 0;
        }
        long sec = durationSec % 3600;
        long min = TimeUnit.SECONDS.toMinutes(sec);
        return String.format(AppContextProvider.getInstance().getContext().getString(R.string.map_js_time_format), min, sec - TimeUnit.MINUTES.toSeconds(min));
    }

    public boolean matchesType(int type) {
        return this.strategyType == type;
    }

    public abstract void onCountdownTick(long millisUntilFinished);

    /**
     * Non-blocking by default, which lets BubbleManager go past this strategy when a bubble of
     * another type is requested.
     */
    public boolean isBlocking() {
        return false;
    }

    public abstract void onCountdownFinish();
}
