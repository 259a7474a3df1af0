/*
 * Shows a white bubble with black text, sends each tap to the click listener and hands itself to a
 * bubble provider, which places it on the map or removes it. Each update converts the text with
 * the app's highlight color. The countdown flag decides whether the provider is asked to show the
 * bubble again.
 */
package com.didi.sdk.foundation.map.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didichuxing.map.maprouter.sdk.base.MapRouterBase;

/** A text bubble over the car on the trip map; tapping it tells the click listener. */
public class BubbleView extends TextView {
    public interface BubbleClickListener {
        void onBubbleClick();
    }

    private MapRouterBase.BubbleProvider provider;
    private BubbleClickListener clickListener;

    public BubbleView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.BLACK);
        // setPadding takes raw pixels, so this padding is not scaled for screen density.
        setPadding(24, 12, 24, 12);
        // The listener is read at tap time, so setClickListener works before or after this point.
        // With no listener set, a tap does nothing.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onBubbleClick();
                }
            }
        });
    }

    /**
     * While no provider is set, updateText only changes the text and hide does nothing.
     */
    public void setBubbleProvider(MapRouterBase.BubbleProvider provider) {
        this.provider = provider;
    }

    public void setClickListener(BubbleClickListener listener) {
        this.clickListener = listener;
    }

    /** Shows the text, its {braced} part highlighted (a countdown text is only refreshed). */
    public void updateText(CharSequence text, boolean isCountdown) {
        setText(SpannableUtilsKt.toHtml(text == null ? null : text.toString(), AppInfoService.getInstance().getHighlightColor()));
        // While a countdown ticks, the text changes but showBubble is skipped once the bubble has
        // a parent. The first countdown text, before the bubble is attached, still shows it. Any
        // non-countdown text always calls showBubble.
        if (provider != null && (!isCountdown || getParent() == null)) {
            provider.showBubble(this);
        }
    }

    public void hide() {
        if (provider != null) {
            provider.hideBubble(this);
        }
    }
}
