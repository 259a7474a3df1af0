/*
 * Carpool view controller that logs its creation and, when the trip is slid, restarts serving for
 * the given order through ServingUtil.
 */
package com.didi.sdk.business.order_serving.serving.viewcontroller

import android.content.Context
import android.os.Bundle
import android.view.View

import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.order_serving.OrderServingActivity
import com.didi.sdk.business.order_serving.serving.ServingPresenterGroup
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo
import com.didi.sdk.business.order_serving.serving.util.ServingUtil

class NormalCarPoolViewController(context: Context) : BaseViewController(context) {

    override fun create(contentView: View?, presenterGroup: ServingPresenterGroup?) {
        super.create(contentView, presenterGroup)
        Logger2.getInstance().info("NormalCarPoolViewController onCreate")
    }


    override fun handleTravelSlide(nOrderInfo: NOrderInfo?, bundle: Bundle?) {
        // The context is cast to OrderServingActivity, so this controller must be built with that
        // activity, or the slide throws ClassCastException.
        ServingUtil.restartServing(context as OrderServingActivity, nOrderInfo)
    }
}
