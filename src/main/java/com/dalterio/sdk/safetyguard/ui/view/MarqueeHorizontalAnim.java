/*
 * Resizes the width of a VerticalMarquee to fit each item it shows, animating from the previous
 * item's width to the next one over 300 ms. It is registered as the marquee's item-show listener.
 * Widths are stored in advance through putItemViewWidths, keyed by item position, and
 * onLoopViewShow reads them and drives a ValueAnimator that rewrites the marquee's layout width on
 * every frame. It also forwards each show event on the main thread to a second listener.
 * resetValue clears the stored widths and the first-show state and stops the marquee, and
 * onRelease drops pending callbacks and animator listeners.
 */
package com.dalterio.sdk.safetyguard.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.dalterio.sdk.safetyguard.util.SgLog;

/**
 * 水平方向 的 原生 属性动画
 */
public class MarqueeHorizontalAnim implements VerticalMarquee.OnItemViewShowListener {

    public static final String TAG = "MarqueeHorizontalAnim";

    private static final int DURATION = 300;

    /**
     * VerticalMarquee
     */
    private final VerticalMarquee mMarqueeView;

    /**
     * 根View
     */
    private final ViewGroup mRootView;

    /**
     * 属性动画
     */
    private final ValueAnimator mValueAnimator;

    /**
     * Layout params object shared with the marquee; every animation frame changes its width and
     * applies it again.
     */
    private ViewGroup.LayoutParams mMarqueeParams;

    /**
     * 标记第一次进入
     */
    private boolean mFirstLoop = true;

    /**
     * 上一个条目宽度
     */
    private int mLastViewWidth;

    private final VerticalMarquee.OnItemViewShowListener mLoopListener;

    private SparseIntArray mItemViewWidths;

    private int mCurrentIndex;
    private View mCurrentView;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reads mCurrentIndex and mCurrentView when it runs, not when it is posted, so it forwards
     * whichever item was shown most recently.
     */
    private Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLoopListener != null) {
                mLoopListener.onLoopViewShow(mCurrentIndex, mCurrentView);
            }
        }
    };

    public MarqueeHorizontalAnim(VerticalMarquee marqueeView, ViewGroup rootView,
            VerticalMarquee.OnItemViewShowListener loopListener) {
        mMarqueeView = marqueeView;
        mRootView = rootView;
        mLoopListener = loopListener;
        mItemViewWidths = new SparseIntArray();

        mMarqueeParams = mMarqueeView.getLayoutParams();
        // The start and end values are replaced by setFloatValues on every show.
        mValueAnimator = ValueAnimator.ofFloat(0f, 0f);
    }

    /**
     * 释放资源
     */
    public void onRelease() {
        mHandler.removeCallbacks(mLoopRunnable);
        mValueAnimator.removeAllUpdateListeners();
        mValueAnimator.removeAllListeners();
    }

    /**
     * 重置所有配置的值
     */
    public void resetValue() {
        mLastViewWidth = 0;
        mFirstLoop = true;
        mItemViewWidths.clear();
        mMarqueeView.stopLoop();

        ViewGroup.LayoutParams params = mMarqueeView.getLayoutParams();
        // Puts the marquee back to the root view's layout width, which may be a fixed size or a
        // layout constant.
        params.width = mRootView.getLayoutParams().width;
        mMarqueeView.setLayoutParams(params);
    }

    /**
     * 添加每个条目View的宽度
     *
     * @param itemPosition 条目id
     * @param width        宽度
     */
    public void putItemViewWidths(int itemPosition, int width) {
        mItemViewWidths.put(itemPosition, width);
    }

    /**
     * 获取每个条目View的宽度
     *
     * @param itemPosition 条目id
     */
    public int getItemViewWidths(int itemPosition) {
        // The size check treats positions as contiguous keys starting at 0; a position at or
        // beyond the number of stored widths yields 0.
        if (itemPosition < mItemViewWidths.size()) {
            return mItemViewWidths.get(itemPosition);
        }
        return 0;
    }

    @Override
    public void onLoopViewShow(final int position, View itemView) {
        if (itemView == null) {
            return;
        }

        mCurrentIndex = position;
        mCurrentView = itemView;

        int currentWidth = itemView.getMeasuredWidth();
        try {
            // SparseIntArray.get returns 0 for a position that was never stored, so in that case
            // the measured width is replaced by 0.
            currentWidth = mItemViewWidths.get(position);
            SgLog.e(TAG, "index " + position + ", currentWidth " + mItemViewWidths.get(position));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // A zero last width, as after construction or resetValue, makes the start equal to the
        // current width, so nothing visibly animates.
        mLastViewWidth = mLastViewWidth == 0 ? currentWidth : mLastViewWidth;

        mValueAnimator.setFloatValues(mLastViewWidth, currentWidth);

        // The first show sets the width directly, reveals the root view and returns without
        // animating or forwarding to the loop listener.
        if (mFirstLoop) {
            mFirstLoop = false;
            mMarqueeParams.width = mLastViewWidth;
            mMarqueeView.setLayoutParams(mMarqueeParams);

            mRootView.setVisibility(View.VISIBLE);
            return;
        }

        // Posting rather than calling directly lets the second listener run after this method has
        // set up the width animation.
        mHandler.post(mLoopRunnable);

        // Listeners are cleared before new ones are added, so repeated shows don't stack callbacks
        // on the shared animator.
        mValueAnimator.removeAllUpdateListeners();
        mValueAnimator.removeAllListeners();
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float newValue = (float) valueAnimator.getAnimatedValue();

                mMarqueeParams.width = (int) newValue;
                mMarqueeView.setLayoutParams(mMarqueeParams);
            }
        });

        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Records the width reached, for example 320 after animating from 200 to 320, as
                // the starting point for the next show.
                mLastViewWidth = mMarqueeParams.width;
            }
        });

        mValueAnimator.setDuration(DURATION);
        mValueAnimator.start();
    }
}
