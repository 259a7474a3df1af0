/*
 * Extends SmartRefreshLayout in two ways. autoRefresh sets reboundPending, and the next
 * finishRefresh consumes it and defers the real finish by mFloorDuration + mReboundDuration
 * through DelayedTaskUtils. animSpinner hands the rebound to a RefreshResultView set with
 * setRefreshResultView: it jumps the spinner to that view's height, animates back to zero and
 * reports start and end to the view.
 */
package com.didi.sdk.business.orderselector.view.list.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import com.didi.sdk.util.DelayedTaskUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState

/**
 * Delays the first finishRefresh after autoRefresh() and hands the rebound over to a RefreshResultView when
 * one is set.
 */
class KfSmartRefreshLayout : SmartRefreshLayout {
    /**
     * Set by autoRefresh and cleared by the first finishRefresh that follows.
     */
    private var reboundPending = false
    private var refreshResultView: RefreshResultView? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /** Shows the refresh animation only; the refresh listener is not called (the request already runs). */
    fun startRefresh(): Boolean = autoRefresh()

    fun setLoadMoreEnabled(enabled: Boolean) {
        setEnableLoadMore(enabled)
    }

    fun setRefreshResultView(view: RefreshResultView?) {
        refreshResultView = view
    }

    private fun init() {
    }

    override fun autoRefresh(): Boolean {
        // The next finishRefresh call is delayed
        reboundPending = true
        // Arguments are start delay, duration, drag rate and the animation-only flag; the start
        // delay is 0 once attached to a window and 400 ms before that.
        return autoRefresh(if (mAttachedToWindow) 0 else 400, mReboundDuration, 1.15f, true)
    }

    /**
     * Only the first call after autoRefresh() is delayed. The flag is cleared at once, so later calls go
     * straight through. This returns before the refresh has finished.
     */
    override fun finishRefresh(delayed: Int, success: Boolean, noMoreData: Boolean?): RefreshLayout {
        if (!reboundPending) {
            return super.finishRefresh(delayed, success, noMoreData)
        }
        reboundPending = false
        // Calls the super version directly so the deferred call does not re-enter this override.
        // The wait adds both durations before super applies delayed: with a floor of 1000 ms, a
        // rebound of 300 ms and delayed 0, the finish runs after 1300 ms.
        DelayedTaskUtils.postDelayed({
            super@KfSmartRefreshLayout.finishRefresh(delayed, success, noMoreData)
        }, (mFloorDuration + mReboundDuration).toLong())
        return this
    }

    /**
     * Without a result view the default runs unchanged; a view that cannot rebound gets the
     * default with startFrictionFactor 0.
     */
    override fun animSpinner(
        offset: Int,
        startFrictionFactor: Int,
        interpolator: Interpolator,
        duration: Int
    ): ValueAnimator? {
        val refresher = refreshResultView
        if (refresher == null) {
            return super.animSpinner(offset, startFrictionFactor, interpolator, duration)
        }
        if (!refresher.canRebound()) {
            return super.animSpinner(offset, 0, interpolator, duration)
        }
        // Only a positive friction factor with the spinner not already at offset takes the custom
        // path, which ignores offset, always animates towards zero and returns null, so callers
        // get no animator. If the spinner already sits at offset, nothing moves.
        if (startFrictionFactor > 0) {
            if (mSpinner != offset) {
                // A running rebound is given zero duration and cancelled so it cannot keep moving
                // the spinner.
                if (reboundAnimator != null) {
                    reboundAnimator!!.setDuration(0.toLong())
                    reboundAnimator!!.cancel()
                    reboundAnimator = null
                }
                animationRunnable = null
                mKernel.moveSpinner(0, false)
                // After the reset to zero, a state that is neither None, opening nor dragging
                // becomes None; otherwise the vice state is synced to mState.
                if (mSpinner == 0 && mState !== RefreshState.None && !mState.isOpening && !mState.isDragging) {
                    notifyStateChanged(RefreshState.None)
                } else if (mState !== mViceState) {
                    setViceState(mState)
                }
                // Jumps to the view's height, or to the bottom-shadow dimension when that height
                // is zero or less, so the animation below runs from there back to zero.
                val restHeight = refresher.getHeight()
                mKernel.moveSpinner(
                    if (restHeight > 0) restHeight else resources.getDimensionPixelSize(
                        R.dimen.global_business_sdk_bottom_shadow_height
                    ), true
                )
                val animator = super.animSpinner(0, startFrictionFactor, interpolator, duration)
                // The callbacks read the field when they fire, so they reach whichever view is set
                // at that moment, or none if it was cleared.
                animator?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        refreshResultView?.onReboundStart()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        refreshResultView?.onReboundEnd()
                    }
                })
                // Without an animator there is no rebound to wait for, so the end is reported at once.
                if (animator == null) {
                    refresher.onReboundEnd()
                }
            }
            return null
        }
        return super.animSpinner(offset, startFrictionFactor, interpolator, duration)
    }

    /**
     * Implemented by the view that takes over the rebound; getHeight gives the pixel offset the
     * spinner jumps to.
     */
    interface RefreshResultView {
        fun canRebound(): Boolean
        fun getHeight(): Int
        fun onReboundStart()
        fun onReboundEnd()
    }
}
