/*
 * View contract for a screen that renders rating configuration and a rating result. It adds both
 * display calls to the shared ViewCallbacks contract.
 */
package com.didi.sdk.business.order_serving.tripend.rating.view;

import com.didi.sdk.business.order_serving.tripend.rating.base.view.ViewCallbacks;
import com.didi.sdk.business.order_serving.tripend.rating.entity.RatingConfigInfo;
import com.didi.sdk.business.order_serving.tripend.rating.entity.RatingInfo;

public interface RatingConfigView extends ViewCallbacks {
    void showConfig(RatingConfigInfo configInfo);
    void showRatingInfo(RatingInfo info);
}
