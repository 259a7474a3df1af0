package com.didi.sdk.business.orderselector.view.list.pre

import android.widget.TextView

/** Address lines of the reserve list. */
internal object AddressViewHelper {

    /** Shows the address, or the hint in its place when there is none. */
    fun setAddressText(view: TextView, address: String?, hint: String) {
        view.text = if (address.isNullOrBlank()) hint else address
    }
}
