/*
 * Pays through the Hebe monthly-payment SDK. pay() parses orderId, bizInfo, actualAmount and
 * contractInfo from the JSON pay string, builds HebePayKfParams with the account id and fixed
 * tracking fields, and starts the SDK payment. Each outcome is reported through mPayResultReport.
 * Failures also refresh the pay info on the main thread, while success calls onPayComplete. The
 * method counts as supported and enabled for any input.
 */
package com.kf.universal.pay.sdk.method.finmonthpay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.didi.sdk.util.ToastHelper
import com.kf.universal.pay.biz.manager.UniversalPayChannelManager
import com.kf.universal.pay.sdk.method.internal.PayMethod
import com.kf.universal.pay.sdk.method.model.PrepayInfo
import com.kf.universal.pay.sdk.model.ThirdPayResult
import com.garmetro.finance.hebe.HebePayKfParams
import com.garmetro.finance.hebe.IHebeCallBack
import com.garmetro.finance.hebe.HebeSdk
import org.json.JSONException
import org.json.JSONObject

class MonthPayMethod(private val context: Context) : PayMethod(context) {

    override fun getPayType():Int{
        return UniversalPayChannelManager.CHANNEL_MONTH_PAY
    }

    override fun pay(payParam: PrepayInfo) {
        var bizInfo: String? = null
        var contractInfo: String? = null
        var actualAmount: Long = 0
        var orderId: String? = null
        try {
            // A missing pay string becomes "", which fails to parse and takes the failure path
            // below, while missing keys just give "" or 0.
            val monthPayParamsJson = JSONObject(payParam.monthPayParams?.payString ?: "")
            orderId = monthPayParamsJson.optString("orderId")
            bizInfo = monthPayParamsJson.optString("bizInfo")
            actualAmount = monthPayParamsJson.optLong("actualAmount")
            contractInfo = monthPayParamsJson.optString("contractInfo")
        } catch (e: JSONException) {
            e.printStackTrace()
            postCancelCallback()
            mPayResultReport(ThirdPayResult.PAY_FAIL)
            return
        }
        val payAccount = payAccount
        // A null account leaves accountId null, which is passed on to the builder as is.
        val accountId = payAccount?.accountId
        val hebeParams = HebePayKfParams.Builder(accountId, orderId, bizInfo, actualAmount)
            .setUtmSource("pigApp").setUtmMedium("pigPay").setUtmCampaign("checkstand")
            .setUtmContent("addNewCard").setChannelId("YOUR_CHANNEL_ID")
            .setContractInfo(contractInfo)
            .build()

        // The context is cast to Activity here, so a non-Activity context throws
        // ClassCastException.
        HebeSdk.getInstance().pay(context as Activity?, hebeParams, object : IHebeCallBack.PayCallBack {
            override fun onFail(vararg message: String) {
                postCancelCallback()
                mPayResultReport(ThirdPayResult.PAY_FAIL)
                // Only the first message, if any, is shown to the user.
                if (message.isNotEmpty()) {
                    ToastHelper.showError(context, message[0])
                }
            }

            override fun onSuccess() {
                mCallBack?.onPayComplete()
                mPayResultReport(ThirdPayResult.PAY_SUCCESS)
            }

            // Cancel is only reported: no refresh or completion callback runs.
            override fun onCancel() {
                mPayResultReport(ThirdPayResult.PAY_CANCEL)
            }
        })
    }

    /**
     * Posting to the main looper keeps mCallBack.onRefreshPayInfo() on the UI thread, whatever thread the failure
     * arrives on.
     */
    private fun postCancelCallback() {
        val handler = Handler(Looper.getMainLooper())
        handler.post { mCallBack?.onRefreshPayInfo() }
    }

    override fun <T> isSupported(obj: T): Boolean {
        return true
    }

    override fun <T> isEnabled(obj: T): Boolean {
        return true
    }

}
