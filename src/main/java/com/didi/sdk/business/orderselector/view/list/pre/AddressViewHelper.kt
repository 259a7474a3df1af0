package com.didi.sdk.business.orderselector.view.list.pre

import android.widget.TextView
import com.didi.sdk.business.api.MapServiceProvider
import com.didi.sdk.business.api.LocationService

/** Address lines of the reserve list. */
internal object AddressViewHelper {

    /** Shows the address, or the hint in its place when there is none. */
    fun setAddressText(view: TextView, address: String?, hint: String) {
        view.text = if (address.isNullOrBlank()) hint else address
    }

    /**
     * Makes the driver's current place the start line's default: its address as text and its
     * point as the view's tag (read when no start was picked). Without a fix the hint stays.
     */
    fun updateAddressText(view: TextView) {
        val location = LocationService.getInstance().lastLocation ?: return
        val address = LocationService.getInstance().address
        view.tag = MapServiceProvider.Poi(location.latitude, location.longitude, "", address)
        if (!address.isNullOrBlank()) {
            view.text = address
        }
    }
}
