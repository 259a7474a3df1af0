/*
 * Contract the presenter uses to drive the destination-change popup: show a request with buttons
 * and countdown or a result, show and hide a loading indicator, and stop running timers.
 */
package com.didi.sdk.business.order_serving.modifydestination.widget;

import com.didi.sdk.business.order_serving.modifydestination.model.ModifyDestinationResultModel;
import com.didi.sdk.business.order_serving.modifydestination.model.RequestModifyDestinationModel;
import com.didi.sdk.business.view.base.BaseView2;

/**
 * 修改目的地页面
 */
public interface ModifyDestinationView extends BaseView2 {

    /**
     * 设置Presenter
     */
    void setPresenter(ModifyDestinationPresenter presenter);

    void cancelCountDown();

    void hideLoading();

    void showLoading();

    void showResult(ModifyDestinationResultModel resultModel);

    void showRequest(RequestModifyDestinationModel requestModel);
}
