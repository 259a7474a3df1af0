/*
 * Contract for a presenter that loads rating info and can pause or resume retrying that load
 * through stopPolling and startPolling.
 */
package com.didi.sdk.business.order_serving.tripend.rating.presenter;

import com.didi.sdk.business.order_serving.tripend.rating.RatingData;
import com.didi.sdk.business.order_serving.tripend.rating.base.presenter.BasePresenter;

public interface RatingPresenterApi extends BasePresenter{

    void startPolling();

    /**
     * 加载 评分信息
     * @param data 参数
     */
    void loadRating(RatingData data);

    void stopPolling();
}
