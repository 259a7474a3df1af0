/*
 * Base for items that receive countdown-timer callbacks and carry an overridable description.
 */
package com.didi.sdk.business.orderselector.view.list.instant

import com.didi.sdk.tools.utils.CountDownTimerCompat

abstract class DescribedItemBase(desc: String = "") :
    CountDownTimerCompat.TimerCallback {
    open var desc: String = desc
}
