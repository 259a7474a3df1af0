/*
 * Extends BaseViewController and changes nothing but logging: create and destroy call the base
 * versions first and then log.
 */
package com.didi.sdk.business.order_serving.serving.viewcontroller;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.serving.ServingPresenterGroup;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;

public class NormalViewController extends BaseViewController {
    public NormalViewController(Context context) {
        super(context);
    }

    @Override
    public void create(View mRootView, ServingPresenterGroup group) {
        super.create(mRootView, group);
        Logger2.getInstance().info("NormalViewController onCreate");
    }

    /**
     * Only forwards to the base version, which casts context to OrderServingActivity and starts
     * serving.
     */
    @Override
    protected void handleTravelSlide(NOrderInfo orderInfo, Bundle dataParams) {
        super.handleTravelSlide(orderInfo, dataParams);
    }

    @Override
    public void destroy() {
        super.destroy();
        Logger2.getInstance().info("NormalViewController onDestroy");
    }

}
