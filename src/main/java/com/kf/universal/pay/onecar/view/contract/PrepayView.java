/*
 * Contract for the prepay view, which is made aware of a UniversalPrePayManager through
 * IManagerAware. It shows a UniversalViewModel, either alone or together with a showCarCard
 * string, and it takes pay parameters.
 */
package com.kf.universal.pay.onecar.view.contract;

import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.model.UniversalViewModel;
import com.kf.universal.pay.biz.ui.IUniversalFinPay;
import com.kf.universal.pay.biz.ui.IUniversalPayView;
import com.kf.universal.pay.onecar.manager.IManagerAware;
import com.kf.universal.pay.onecar.manager.impl.UniversalPrePayManager;

public interface PrepayView extends IUniversalFinPay, IUniversalPayView, IManagerAware<UniversalPrePayManager> {
    void showModel(UniversalViewModel model);

    /**
     * 显示视图模型
     */
    void showModelWithTitle(UniversalViewModel model,String showCarCard);

    void setPayParams(UniversalPayParams payParams);
}
