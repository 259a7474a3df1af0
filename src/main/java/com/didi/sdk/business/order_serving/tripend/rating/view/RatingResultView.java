/*
 * View contract the presenter uses to push a loaded rating into the view and to swap the loading
 * indicator for the content.
 */
package com.didi.sdk.business.order_serving.tripend.rating.view;

import com.didi.sdk.business.order_serving.tripend.rating.base.view.ViewCallbacks;
import com.didi.sdk.business.order_serving.tripend.rating.entity.RatingInfo;

public interface RatingResultView extends ViewCallbacks {
    void showRatingInfo(RatingInfo info);

    @Override
    void hideContent();
}
