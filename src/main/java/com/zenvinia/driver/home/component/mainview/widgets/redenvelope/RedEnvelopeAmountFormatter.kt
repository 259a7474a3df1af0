/*
 * Joins a subsidy amount with its unit and passes the text to a relative-size helper with a 0.44
 * factor; a null or empty amount gives null.
 */
package com.zenvinia.driver.home.component.mainview.widgets.redenvelope

import android.text.SpannableString
import com.didi.sdk.tools.utils.SpannableUtilsKt

/**
 * 格式化补贴红包金额并拼接单位
 */
object RedEnvelopeAmountFormatter {
    @JvmStatic
    fun formatAmount(amount: String?, unit: String?): CharSequence? {
        if (amount.isNullOrEmpty()) {
            return null
        }
        val targetAmount = unit ?: ""
        // A null unit appends nothing. The marker is "." when the amount has a dot, otherwise the
        // amount's last character: amount "150" with unit "X" gives text "150X" and marker "0".
        return if (amount.contains(".")) {
            SpannableUtilsKt.helper
                .applyRelativeSize("$amount$targetAmount", ".", 0.44.toFloat())
        } else {
            SpannableUtilsKt.helper
                .applyRelativeSize("$amount$targetAmount", amount[amount.length - 1].toString(), 0.44.toFloat())
        }
    }
}
