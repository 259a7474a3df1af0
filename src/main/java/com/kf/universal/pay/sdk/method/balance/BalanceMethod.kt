/*
 * Balance payment that needs no external step: pay() ignores its argument and reports completion
 * at once, and the method counts as supported and enabled for any input.
 */
package com.kf.universal.pay.sdk.method.balance

import android.content.Context
import com.kf.universal.pay.biz.manager.UniversalPayChannelManager
import com.kf.universal.pay.sdk.method.internal.PayMethod
import com.kf.universal.pay.sdk.method.model.PrepayInfo

class BalanceMethod(context: Context) : PayMethod(context) {
    override fun pay(info: PrepayInfo?) {
        // With no callback set, pay() does nothing at all.
        if (mCallBack != null) {
            mCallBack!!.onPayComplete()
        }
    }

    override fun getPayType(): Int {
        return UniversalPayChannelManager.CHANNEL_BALANCE
    }

    override fun <T> isSupported(obj: T): Boolean {
        return true
    }

    override fun <T> isEnabled(obj: T): Boolean {
        return true
    }
}
