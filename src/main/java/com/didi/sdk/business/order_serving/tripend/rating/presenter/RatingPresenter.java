/*
 * Contract for a presenter that loads the rating configuration and then submits the user's rating;
 * both calls take RatingData, so the same request context goes from load to submit.
 */
package com.didi.sdk.business.order_serving.tripend.rating.presenter;

import com.didi.sdk.business.order_serving.tripend.rating.RatingData;
import com.didi.sdk.business.order_serving.tripend.rating.base.presenter.BasePresenter;
import com.didi.sdk.business.order_serving.tripend.rating.entity.RatingSubmitInfo;

public interface RatingPresenter extends BasePresenter {

    /**
     * 加载评分配置
     * @param arguments 参数
     */
    void loadRating(RatingData arguments);

    /**
     * 提交评分信息
     */
    void submitRating(RatingData data, RatingSubmitInfo ratingInfo);
}
