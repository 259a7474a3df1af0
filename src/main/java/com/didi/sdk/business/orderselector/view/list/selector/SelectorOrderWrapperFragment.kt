/*
 * Fragment whose whole view is the inflated order_selector_content_fragment layout, built with
 * attachToRoot false because the fragment manager adds the view to the container itself.
 */
package com.didi.sdk.business.orderselector.view.list.selector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

class SelectorOrderWrapperFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.order_selector_content_fragment, container, false)
    }
}
