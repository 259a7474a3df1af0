package com.kf.universal.pay.onecar.view.onecar

import com.fin.pay.pay.model.FinPayResult

/**
 * Pay card contract; results come back through PayCallback (checkout: success, error or cancel) or
 * FinPayCallback (prepay sheet: success, fail or cancel).
 */
interface PayCardController : FinPayDelegate {
    interface PayCallback {
        fun onSuccess(result: FinPayResult)
        fun onError()
        fun onCancel()
    }

    interface FinPayCallback {
        fun onSuccess(result: FinPayResult)
        fun onCancel()
        fun onFail()
    }

    fun getCardId(): String
    fun setState(state: Int)
    override fun setCallback(callback: PayCallback)
}
