/*
 * Groups two callback contracts for order requests: one reports a trip end as either a parsed
 * finish response or a base failure response, the other reports either a network error or a result
 * carried in a Bundle.
 */
package com.zenvinia.driver.pages.orderflow;

import android.os.Bundle;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.zenvinia.driver.pages.orderflow.common.net.model.NFinishOrderResponse;

import java.io.Serializable;

/**
 * 订单相关的回调
 */
public interface IOrderServingCallbacks {

    /**
     * 订单结束回调接口
     */
    interface ITripEndCallback extends Serializable {
        public void onTripEndSuccess(NFinishOrderResponse response);

        public void onTripEndFailed(BaseNetResponse response);
    }

    /**
     * 请求结果回调接口
     */
    interface ServingResultCallback {
        void onNetError(BaseNetResponse response);
        void onBundleResult(Bundle bundle);
    }
}
