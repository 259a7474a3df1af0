package com.didi.sdk.business.order_serving

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.didi.sdk.business.order_serving.processor.ServingProcessor
import com.didi.sdk.business.order_serving.serving.util.CancelOrderInterceptor

/**
 * 行程管理：正在进行中订单的处理
 */
class OrderServingManager private constructor() {

    private val servingState = OrderDetailHolder()
    private val servingController = ServingProcessor(servingState)
    private val servingUtil = CancelOrderInterceptor()

    companion object {
        // Created once, eagerly. Every caller shares the same order state and processor.
        private val instance = OrderServingManager()

        @JvmStatic
        fun getInstance(): OrderServingManager {
            return instance
        }

    }

    fun isServing(): Boolean {
        return servingController.isBusy()
    }

    /** Checks the backend for a running order and serves it; the callback (may be null) hears the outcome. */
    fun registerListener(callback: ServingProcessor.RunningOrderCallback?) {
        servingController.checkRunningOrder(callback)
    }

    /**
     * Registers the push listener. Pair it with release, which unregisters it.
     */
    fun init(context: Context) {
        servingUtil.registerPushListener(context)
    }

    /**
     * The serving screen is up: the intercept push (cancel tips) is listened to while it lives;
     * OrderServingActivity calls release when it goes.
     */
    fun attachActivity(activity: Activity) {
        init(activity)
    }

    fun release() {
        servingUtil.unregisterPushListener()
    }

    fun start() {
        servingUtil.checkCancelIntercept()
    }

    fun startServing(orderId: String) {
        startServingWithOptions(orderId)
    }

    fun startServingWithOptions(orderId: String, wg: Boolean = false, noUseAliveRun: Bundle? = null, callback: ServingProcessor.ProcessCallback? = null) {
        // While an order is being processed, a new request is dropped rather than queued, and its
        // callback is never invoked.
        if (isServing()) return
        servingController.processOrder(orderId, wg, noUseAliveRun, callback)
    }

}
