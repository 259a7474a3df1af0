/*
 * Hosts the wrapper layout as this fragment's view, and empties its view cache each time that view
 * is destroyed.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class ReserveOrderWrapperFragment: Fragment() {

    private var viewCache: HashMap<Any, Any>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.f_reserve_order_wrapper_layout, container, false)
    }

    /**
     * Does nothing while the cache is null.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
