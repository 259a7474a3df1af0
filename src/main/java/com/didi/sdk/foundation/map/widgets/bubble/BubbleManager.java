/*
 * Owns one BubbleView and at most one active strategy, which createStrategy always makes a
 * NoStopBubbleShowStrategy. show turns an absolute end time into a remaining duration by
 * subtracting the time service's current time, then showStrategy either replaces a strategy of the
 * same type or keeps the existing one, before attaching the view and starting it. release
 * dismisses the strategy and drops the view and context.
 */
package com.didi.sdk.foundation.map.widgets.bubble;

import android.content.Context;

import com.didi.sdk.business.api.AppConfig;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.foundation.map.widgets.BubbleView;
import com.didichuxing.map.maprouter.sdk.base.MapRouterBase;

public class BubbleManager {
    private BubbleView bubbleView;
    private BaseBubbleShowStrategy strategy;
    private Context context;

    public BubbleManager(Context context, MapRouterBase.BubbleProvider bubbleProvider) {
        this.context = context;
        bubbleView = new BubbleView(context);
        bubbleView.setBubbleProvider(bubbleProvider);
    }

    public void show(long duration, String text, String actionUrl) {
        // The difference becomes the strategy's durationSeconds, so both times must be in seconds:
        // end 1000 with now 990 gives a 10-tick countdown.
        showStrategy(2, duration - AppConfig.getInstance().getTimeService().getCurrentTime(), text, actionUrl);
    }

    private void showStrategy(final int strategyType, long duration, String text, String actionUrl) {
        if (strategy != null) {
            // Same type: the old strategy is dismissed and a new one built. Other type, not
            // blocking: dismissStrategy does nothing, so the existing strategy is reused with the
            // new text. Other type, blocking: the new bubble is dropped.
            if (strategy.matchesType(strategyType) || !strategy.isBlocking()) {
                dismissStrategy(strategyType);
            } else {
                return;
            }
        }
        if (strategy == null) {
            createStrategy(strategyType);
        }
        strategy.attachView(bubbleView);
        strategy.show(text, duration, actionUrl);
    }

    private void dismissStrategy(final int strategyType) {
        if (strategy.matchesType(strategyType)) {
            strategy.dismiss();
            strategy = null;
        }
    }

    /**
     * strategyType is not used; the strategy is always a NoStopBubbleShowStrategy of type 2.
     */
    private void createStrategy(int strategyType) {
        Logger2.getInstance().info("init NoStopBubbleShowStrategy");
        strategy = new NoStopBubbleShowStrategy(context);
    }

    public void dismiss() {
        if (strategy != null) {
            strategy.dismiss();
            strategy = null;
        }
    }

    public void release() {
        dismiss();
        bubbleView = null;
        context = null;
    }
}
