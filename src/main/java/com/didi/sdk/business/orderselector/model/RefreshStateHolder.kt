package com.didi.sdk.business.orderselector.model

/** Whether the list's loading cover shows, and its text. */
class RefreshStateHolder(var showing: Boolean, var message: String?)
