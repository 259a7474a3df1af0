/*
 * Forwards each string from an observed LiveData, or passed to show directly, to ToastHelper's
 * shared instance.
 */
package com.didi.sdk.business.register_guide

import androidx.lifecycle.Observer
import com.didi.sdk.business.api.ToastHelper

object MessageObserver : Observer<String> {
    override fun onChanged(message: String?) {
        show(message)
    }

    fun show(message: String?) {
        ToastHelper.getInstance().show(message)
    }
}
