/*
 * Shows every string delivered by the observed LiveData as a toast through ToastUtil.
 */
package com.zenvinia.driver.orderselector.view.list

import androidx.lifecycle.Observer
import com.didi.sdk.tools.widgets.toast.ToastUtil

internal object ToastMessageObserver : Observer<String> {

    override fun onChanged(message: String) {
        ToastUtil.show(message)
    }
}
