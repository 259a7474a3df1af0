/*
 * Callback carrying a changed string value and an optional selected flag.
 */
package com.didi.sdk.business.orderselector.view.list.pre

interface OnValueChangeListener {
    fun onValueChanged(value: String?, selected: Boolean?)
}
