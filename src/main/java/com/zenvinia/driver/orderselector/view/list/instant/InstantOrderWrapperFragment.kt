/*
 * Shows the instant order wrapper layout and adds no behaviour of its own.
 */
package com.zenvinia.driver.orderselector.view.list.instant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenvinia.driver.R

class InstantOrderWrapperFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.orderselector_instant_order_wrapper_layout,
            container, false)
    }
}
