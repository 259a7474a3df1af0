/*
 * Holds the intercept info for SpeedingInterceptActivity and its fragment as LiveData, filled from
 * the launch intent's "pageInfo" extra.
 */
package com.didi.sdk.business.orderselector.view.speeding

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.sdk.business.orderselector.model.OrderSelectorSpeedInterceptInfo

class SpeedingInterceptViewModel : ViewModel() {

    private val mutableInfo = MutableLiveData<OrderSelectorSpeedInterceptInfo>()
    val info: LiveData<OrderSelectorSpeedInterceptInfo> = mutableInfo

    fun loadFromIntent(intent: Intent?) {
        // A null intent or a missing extra sets null, which the fragment's observer ignores.
        mutableInfo.value = intent?.getParcelableExtra<OrderSelectorSpeedInterceptInfo>("pageInfo")
    }

}
