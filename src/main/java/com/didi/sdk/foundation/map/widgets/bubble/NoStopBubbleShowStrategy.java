/*
 * Type-2 strategy that prefixes the bubble message with the remaining time in braces on each tick,
 * and with the zero time when the countdown ends, updating the bubble text rather than hiding it.
 */
package com.didi.sdk.foundation.map.widgets.bubble;

import android.content.Context;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

public class NoStopBubbleShowStrategy extends BaseBubbleShowStrategy {
    public NoStopBubbleShowStrategy(Context context) {
        super(context, 2);
    }

    @Override
    public void show(String msg, long duration, String actionUrl) {
        super.show(msg, duration, actionUrl);
        Logger2.getInstance().info("NoStopBubbleShowStrategy: bubble_msg = " + (this.bubbleMessage == null ? "" : bubbleMessage));
    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {
        // A blank message only logs and returns, so the bubble keeps whatever text it showed
        // before.
        if (SpannableUtilsKt.isBlankText(bubbleMessage)) {
            Logger2.getInstance().info("NoStopBubbleShowStrategy: Warning , when count down tick bubble_msg is null , will return");
            return;
        }
        // durationSeconds is read before the base class decrements it, so a 65-second bubble first
        // shows formatTime(65), that is 1 minute 5 seconds.
        updateBubble("{" + formatTime(durationSeconds) + "}" + bubbleMessage, false);
    }

    @Override
    public void onCountdownFinish() {
        if (SpannableUtilsKt.isBlankText(bubbleMessage)) {
            Logger2.getInstance().info("NoStopBubbleShowStrategy: Warning , when count down finish bubble_msg is null , will return");
            return;
        }
        updateBubble("{" + formatTime(0) + "}" + bubbleMessage, false);
    }
}
