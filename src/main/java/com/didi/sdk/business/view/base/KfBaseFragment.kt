/*
 * Base Fragment that empties its cache of views by id whenever the fragment's view is destroyed.
 */
package com.didi.sdk.business.view.base

import android.view.View
import androidx.fragment.app.Fragment

open class KfBaseFragment : Fragment() {

    private var viewCache: HashMap<Int, View>? = null


    fun clearViewCache() {
        viewCache?.clear()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
