/*
 * Extends SmartRefreshLayout to defer one finishRefresh call and to let an optional
 * RefreshResultView take over the animation issued through a(Int, Int, Interpolator, Int). The
 * no-argument a() override sets finishPending, and the next finishRefresh clears it and reposts
 * the base call after a delay. When a result view is set, its shouldInterceptRebound answer
 * decides whether that animation is replaced, delegated or forced to end at 0.
 */
package com.zenvinia.driver.orderselector.view.list.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import com.didi.sdk.util.HandlerUtil
import com.zenvinia.driver.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.a.f
import com.scwang.smart.refresh.layout.constant.RefreshState

class KfSmartRefreshLayout : SmartRefreshLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        init()
    }

    private var finishPending = false

    private fun init() {
    }

    /**
     * Arms finishPending before calling the overload, so the next finishRefresh is deferred.
     */
    override fun a(): Boolean {
        finishPending = true
        return a(if (aF) 0 else 400, f, 1.15f, true)
    }

    fun setRefreshResultView(view: RefreshResultView?) {
        this.refreshResultView = view
    }

    private var refreshResultView: RefreshResultView? = null

    /**
     * With no result view the call passes straight through, and if the view declines interception
     * the end value is forced to 0. If it intercepts and endValue is positive, state is reset and
     * a height is passed to ax.a. The height comes from the view, or from the threshold dimension
     * when it is 0 or less. A new animation from 0 to endValue then starts and the method returns
     * null. Nothing happens when b already equals startValue.
     */
    override fun a(startValue: Int, endValue: Int, interpolator: Interpolator, duration: Int): ValueAnimator? {
        refreshResultView?.apply {
            if (shouldInterceptRebound()) {
                if (endValue > 0) {
                    if (b != startValue) {
                        if (aO != null) {
                            aO.duration = 0
                            aO.cancel()
                            aO = null
                        }
                        aN = null
                        ax.a(0, false)

                        if (b == 0 && ay != RefreshState.None && !ay.isOpening && !ay.isDragging) {
                            a(RefreshState.None)
                        } else if (ay != az) {
                            setViceState(ay)
                        }

                        // Inside apply, getHeight() resolves to the result view's method, not this
                        // layout's.
                        var resultViewHeight = getHeight()
                        if (resultViewHeight <= 0) {
                            resultViewHeight = resources.getDimensionPixelSize(R.dimen.order_selector_list_header_threshold_height)
                        }
                        ax.a(resultViewHeight, true)

                        super.a(0, endValue, interpolator, duration)?.apply {
                            addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationStart(animation: Animator) {
                                    super.onAnimationStart(animation)
                                    refreshResultView?.onReboundStart()
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                }
                            })
                        }

                        // Called right after the animation is launched, not from onAnimationEnd,
                        // which adds nothing beyond super.
                        refreshResultView?.onReboundEnd()
                    }
                } else {
                    return super.a(startValue, endValue, interpolator, duration)
                }
                return null
            } else {
                return super.a(startValue, 0, interpolator, duration)
            }
        }
        return super.a(startValue, endValue, interpolator, duration)
    }

    /**
     * Only the call after a() is deferred. It clears the flag, posts the base finishRefresh with
     * delay e + f and returns this at once; any other call runs directly.
     */
    override fun finishRefresh(delayed: Int, success: Boolean, noMoreData: Boolean?): f {
        if (!finishPending) {
            return super.finishRefresh(delayed, success, noMoreData)
        }
        finishPending = false
        HandlerUtil.postDelayed(Runnable {
            super.finishRefresh(delayed, success, noMoreData)
        }, (e + f).toLong())
        return this
    }

    /**
     * Implemented by a view that can take over rebound animations. getHeight supplies the height
     * passed to ax.a, onReboundStart fires when the replacement animation starts, and onReboundEnd
     * fires right after it is launched.
     */
    interface RefreshResultView {
        fun shouldInterceptRebound(): Boolean
        fun onReboundEnd()
        fun onReboundStart()
        fun getHeight(): Int
    }
}
