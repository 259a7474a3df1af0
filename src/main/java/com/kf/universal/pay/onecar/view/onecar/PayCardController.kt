package com.kf.universal.pay.onecar.view.onecar

import com.fin.pay.pay.model.FinPayResult

/**
 * Pay card contract; results come back through PayCallback: success, error or cancel.
 */
interface PayCardController {
    interface PayCallback {
        fun onSuccess(result: FinPayResult)
        fun onError()
        fun onCancel()
    }
    fun getCardId(): String
    fun setState(state: Int)
    fun setCallback(callback: PayCallback)
}
