/*
 * Shows one banner page at a time inside a FrameLayout, building each page view anew from
 * KFBannerAdapter and dropping the previous one. When auto-play is on and the view is attached, a
 * main-thread runnable turns to the next page and reposts itself after each interval. Attaching,
 * detaching and every setting change reschedule it. An optional KFCircleIndicator sits at the
 * bottom and is told the current page on each change.
 */
package com.dalterio.sdk.safetyguard.ui.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dalterio.sdk.safetyguard.ui.view.banner.core.IBindAdapter;
import com.dalterio.sdk.safetyguard.ui.view.banner.core.KFBannerAdapter;
import com.dalterio.sdk.safetyguard.ui.view.banner.core.KFBannerMo;
import com.dalterio.sdk.safetyguard.ui.view.banner.indicator.KFCircleIndicator;

import java.util.List;

/** A banner: one page at a time, turning every interval when auto-play is on, with dots. */
public class KFBanner extends FrameLayout {
    private final KFBannerAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private KFCircleIndicator indicator;
    private boolean autoPlay;
    /**
     * Delay between page turns in ms; setIntervalTime keeps it at 500 or more.
     */
    private int intervalMs = 5000;
    private int current;
    private View currentView;
    /**
     * Each run wraps to the first page after the last, e.g. with 3 pages current 2 goes to (2+1)%3
     * = 0; with one page it only reposts itself.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (adapter.getCount() > 1) {
                show((current + 1) % adapter.getCount());
            }
            schedule();
        }
    };

    public KFBanner(Context context) {
        this(context, null);
    }

    public KFBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new KFBannerAdapter(context);
    }

    public void setKFIndicator(KFCircleIndicator indicator) {
        // The old indicator is removed first, so two rows of dots never stack.
        if (this.indicator != null) {
            removeView(this.indicator);
        }
        this.indicator = indicator;
        if (indicator != null) {
            addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // schedule removes any pending turn before it posts, so a settings change restarts the
        // countdown instead of adding a second timer.
        schedule();
    }

    public void setIntervalTime(int intervalMs) {
        this.intervalMs = Math.max(500, intervalMs);
        schedule();
    }

    public void setBannerData(int layoutRes, List<? extends KFBannerMo> data) {
        adapter.setData(layoutRes, data);
        // New data starts again at the first page.
        show(0);
    }

    public void setBindAdapter(IBindAdapter bindAdapter) {
        adapter.setBindAdapter(bindAdapter);
        // Rebuilds the current page so that the new binder fills it.
        show(current);
    }

    /** Shows a page. */
    public void show(int position) {
        // The previous page is removed even when the new data is empty, so an empty banner shows
        // no page.
        if (currentView != null) {
            removeView(currentView);
            currentView = null;
        }
        if (adapter.getCount() == 0) {
            return;
        }
        // Clamps the position into range, e.g. 7 with 3 pages becomes 2 and -1 becomes 0.
        current = Math.max(0, Math.min(position, adapter.getCount() - 1));
        currentView = adapter.createView(this, current);
        // Index 0 puts the page under the indicator, which was added later and so draws on top.
        addView(currentView, 0);
        if (indicator != null) {
            // The dots themselves are made by the indicator's onInflate; here only the filled dot
            // moves.
            indicator.onPointChange(current);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    private void schedule() {
        handler.removeCallbacks(turn);
        // Posting only while attached keeps a detached banner from turning; onAttachedToWindow
        // calls this again to resume.
        if (autoPlay && isAttachedToWindow()) {
            handler.postDelayed(turn, intervalMs);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn so that the handler no longer holds the runnable after detach.
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
