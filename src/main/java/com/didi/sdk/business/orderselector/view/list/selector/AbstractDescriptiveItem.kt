/*
 * Abstract base pairing an overridable desc string with CountDownTimerCompat.TimerCallback.
 */
package com.didi.sdk.business.orderselector.view.list.selector

import com.didi.sdk.tools.utils.CountDownTimerCompat

abstract class AbstractDescriptiveItem(
    open var desc: String = ""
) : CountDownTimerCompat.TimerCallback
