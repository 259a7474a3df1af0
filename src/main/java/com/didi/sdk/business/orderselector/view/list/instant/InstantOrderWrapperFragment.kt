/*
 * Fragment that only inflates the instant-order layout for its container without attaching it.
 * onDestroyView adds nothing beyond the superclass behaviour.
 */
package com.didi.sdk.business.orderselector.view.list.instant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

internal class InstantOrderWrapperFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bga_bill_item_order, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
