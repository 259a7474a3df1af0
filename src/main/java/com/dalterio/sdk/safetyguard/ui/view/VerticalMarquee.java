/*
 * Shows a list of views one at a time, sliding each new one in from the bottom while the old one
 * leaves through the top, and makes a single pass through the list before reporting that it has
 * finished. setViewList replaces the children and hides the view when the list is empty. start
 * begins the pass only if auto loop is on, no pass is running and views exist. Each step runs on a
 * Handler, notifies the loop and item-show listeners, and schedules itself again after the loop
 * duration until the last child has had its turn. stopLoop cancels pending steps and resets the
 * counter.
 */
package com.dalterio.sdk.safetyguard.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import com.dalterio.sdk.safetyguard.util.CommonUtil;

import java.util.List;

/**
 * 竖直方向的轮询 View
 */
public class VerticalMarquee extends ViewAnimator {

    private static final long DEFAULT_TIMER = 3000L;

    private long mLoopTime = DEFAULT_TIMER;
    private boolean mAutoLoop;

    private List<View> mContentViews;

    /**
     * Bound to the looper of the thread that constructs the view.
     */
    private Handler handler = new Handler();
    /**
     * Counts the steps taken, starting from -1; stopLoop sets it back to -1.
     */
    private int currentNum = -1;
    /**
     * Set by start and cleared only by stopLoop, so start is ignored after the finish callback
     * until stopLoop runs.
     */
    private boolean mIsStartedLoop;

    private OnMarqueeFinishListener mOnMarqueeFinishListener;
    private OnLoopListener mOnLoopListener;
    private OnItemViewShowListener mOnItemViewShowListener;

    public VerticalMarquee(Context context) {
        super(context);
        initAnimation();
    }

    public VerticalMarquee(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    private void initAnimation() {
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.marquee_bottom_in));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.marquee_top_out));
    }

    /**
     * Runnable start
     */
    private Runnable mRunnableStart = new Runnable() {
        @Override
        public void run() {
            startMarquee();
        }
    };

    /**
     * Runnable loop
     */
    private Runnable mRunnableLoop = new Runnable() {
        @Override
        public void run() {
            currentNum++;

            // With 3 children the first two runs show children 1 and 2; on the third run
            // currentNum is 2, which is not below 2, so the finish listener fires and no further
            // step is scheduled.
            if (currentNum < getChildCount() - 1) {
                showNext();
                if (mOnLoopListener != null) {
                    mOnLoopListener.onLoop();
                }
                callbackListener();

                handler.postDelayed(this, mLoopTime);
            } else {
                callMarqueeFinishListener();
            }
        }
    };

    private void startMarquee() {
        // The item-show listener hears about the child already displayed right away; the first
        // switch comes only after mLoopTime.
        callbackListener();
        handler.postDelayed(mRunnableLoop, mLoopTime);
    }

    public VerticalMarquee setViewList(List<View> views) {
        removeAllViews();

        mContentViews = views;
        if (!CommonUtil.isEmpty(mContentViews)) {
            for (View childView : mContentViews) {
                addView(childView);
            }
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

        return this;
    }

    public VerticalMarquee setLoopDuration(long loopTime) {
        // Values of 100 ms or less fall back to 3000 ms, so 50 becomes 3000 while 500 is kept.
        mLoopTime = loopTime <= 100 ? DEFAULT_TIMER : loopTime;
        return this;
    }

    public VerticalMarquee setLoopDuration(long loopTime, boolean verify) {
        if (verify) {
            setLoopDuration(loopTime);
        } else {
            // Without verification the raw value is stored as given, including zero or negative
            // delays.
            mLoopTime = loopTime;
        }
        return this;
    }

    public VerticalMarquee setAutoLoop(boolean autoLoop) {
        mAutoLoop = autoLoop;
        return this;
    }

    public void start() {
        if (mIsStartedLoop || CommonUtil.isEmpty(mContentViews)) {
            return;
        }

        if (mAutoLoop) {
            mIsStartedLoop = true;
            // View.post defers the start until the view's message queue runs it, and stopLoop
            // removes it if it has not run yet.
            post(mRunnableStart);
        }
    }

    /**
     * 轮播停止
     */
    public void stopLoop() {
        mIsStartedLoop = false;
        currentNum = -1;
        removeCallbacks(mRunnableStart);
        handler.removeCallbacks(mRunnableLoop);
        // Clears every pending callback and message on this handler, not only the loop step.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 轮播条目展示监听
     */
    public VerticalMarquee setOnViewShowListener(OnItemViewShowListener listener) {
        mOnItemViewShowListener = listener;
        return this;
    }

    /**
     * 轮询结束监听
     */
    public VerticalMarquee setMarqueeFinishListener(OnMarqueeFinishListener finishListener) {
        mOnMarqueeFinishListener = finishListener;
        return this;
    }

    /**
     * 轮询监听
     */
    public VerticalMarquee setLoopListener(OnLoopListener loopListener) {
        mOnLoopListener = loopListener;
        return this;
    }

    private void callbackListener() {
        if (mOnItemViewShowListener != null) {
            // Passes the index and view of the child now displayed; MarqueeHorizontalAnim uses the
            // index to look up its stored width.
            mOnItemViewShowListener.onLoopViewShow(getDisplayedChild(), getCurrentView());
        }
    }

    private void callMarqueeFinishListener() {
        if (mOnMarqueeFinishListener != null) {
            mOnMarqueeFinishListener.onFinish();
        }
    }

    /**
     * 播放完成的监听回调
     */
    public interface OnMarqueeFinishListener {
        void onFinish();
    }

    /**
     * 轮播开始的监听回调
     */
    public interface OnLoopListener {
        void onLoop();
    }

    /**
     * 轮播条目展示监听
     */
    public interface OnItemViewShowListener {
        void onLoopViewShow(int index, View fromView);
    }
}
