/*
 * Shows one fixed layout as the fragment's view; attachToRoot is false, so the container itself is
 * left unchanged.
 */
package com.zenvinia.driver.orderselector.view.list.pre

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class ReserveOrderWrapperFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131493147, container, false)
    }
}
