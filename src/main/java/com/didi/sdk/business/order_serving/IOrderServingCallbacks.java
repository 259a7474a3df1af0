/*
 * Groups two callback contracts for order serving. One reports the trip end and the outcome of the
 * fare confirmation, with the finish response on success and the error response on failure. The
 * other returns a result Bundle or an error. The trip-end callback extends Serializable, which
 * lets it be stored as a Bundle or Intent extra.
 */
package com.didi.sdk.business.order_serving;

import android.os.Bundle;

import com.didi.sdk.business.order_serving.serving.model.NFinishOrderResponse;
import com.didi.sdk.foundation.net.BaseNetResponse;

import java.io.Serializable;

public interface IOrderServingCallbacks {

    public interface ITripEndCallback extends Serializable {

        /**
         * 到达目的地
         */
        void onTripEnd();

        /**
         * 订单费用确认成功
         */
        void onFinishOrderSuccess(NFinishOrderResponse finishOrderResponse);

        /**
         * 订单费用确认失败
         */
        void onTripEndFailed(BaseNetResponse errorResp);
    }

    interface ResultCallback {

        /**
         * 输出信息
         */
        void onResult(Bundle bundle);

        /**
         * 输出错误信息
         */
        void onError(BaseNetResponse errorResp);
    }
}
