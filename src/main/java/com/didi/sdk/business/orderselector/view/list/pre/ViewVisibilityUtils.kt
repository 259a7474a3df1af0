/*
 * Toggles a view between VISIBLE and GONE together with its layout height.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import android.view.ViewGroup

fun setViewVisible(visible: Boolean, view: View) {
    val visValue = if (visible) View.VISIBLE else View.GONE
    // Skips views whose visibility is unchanged. The view needs layout params, whose height
    // becomes WRAP_CONTENT or 0 and is reassigned to request a new layout.
    if (view.visibility != visValue) {
        view.visibility = visValue
        val lp = view.layoutParams
        if (visible) {
            view.visibility = View.VISIBLE
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            lp.height = 0
            view.visibility = View.GONE
        }
        view.layoutParams = lp
    }
}
