package com.didi.sdk.business.orderselector.model

/** The list's auto refresh: its kind (2: counting down), the interval in seconds, the text shown. */
class AutoRefreshState(var type: Int = 0, var interval: Long = 30L, var tag: String = "")
