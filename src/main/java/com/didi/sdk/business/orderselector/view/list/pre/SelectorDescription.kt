/*
 * Timer callback base that carries a mutable description, empty by default.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import com.didi.sdk.tools.utils.CountDownTimerCompat

internal abstract class SelectorDescription(open var desc: String = ""): CountDownTimerCompat.TimerCallback{
}
