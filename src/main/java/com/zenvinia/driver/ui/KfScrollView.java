/*
 * ScrollView that reports when scrolling has come to rest. onTouchEvent records the latest touch
 * action. onScrollChanged stamps the time of each scroll step and, on the first step after idle,
 * schedules checkScrollRunnable. That runnable fires the listener once more than 100 ms pass
 * without a scroll step and the finger is up or cancelled; otherwise it re-posts itself every 100
 * ms. Scrolls are tracked only while a listener is set.
 */
package com.zenvinia.driver.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * This ScrollView can tell when in-scrolling finishing
 */
public class KfScrollView extends ScrollView {

    public interface OnScrollFinishListener {
        /**
         * Called when scrolling finishes
         */
        void onScrollFinish();
    }

    private OnScrollFinishListener scrollFinishListener;
    /**
     * -1 means idle with no check pending, so the next scroll step starts one.
     */
    private long lastScrollTime = -1;
    //Checking scrolling finishing runnable
    private Runnable checkScrollRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastScrollTime > 100
                    && (touchAction == MotionEvent.ACTION_UP
                    || touchAction == MotionEvent.ACTION_CANCEL)) //Scrolling finish when interval time > 100ms and touch finish
            {
                // Returning to idle stops the polling and lets the next scroll start a new cycle.
                lastScrollTime = -1;
                if (scrollFinishListener != null) {
                    scrollFinishListener.onScrollFinish();
                }
            } else {
                postDelayed(this, 100);
            }
        }
    };
    /**
     * Starts as ACTION_UP so scrolls not driven by a finger count as finished once they pause.
     */
    private int touchAction = MotionEvent.ACTION_UP;
    private Handler handler = new Handler(Looper.getMainLooper());

    public KfScrollView(Context context) {
        super(context);
    }

    public KfScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KfScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchAction = ev.getAction();
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollFinishListener != null) {
            if (lastScrollTime == -1) {
                //First scroll list
                //Start check scrolling finishing
                postDelayed(checkScrollRunnable, 100);
            }
            lastScrollTime = System.currentTimeMillis();
        }
    }

    /**
     * Cancels a pending check and detaches the listener, so later scrolls are not tracked until a
     * new listener is set.
     */
    public void release() {
        removeCallbacks(checkScrollRunnable);
        handler = null;
        scrollFinishListener = null;
        lastScrollTime = -1;
    }
    /**
     * Set a listener of scroll finishing
     * @param listener
     */
    public void setOnScrollFinishListener(OnScrollFinishListener listener) {
        scrollFinishListener = listener;
	}
}
