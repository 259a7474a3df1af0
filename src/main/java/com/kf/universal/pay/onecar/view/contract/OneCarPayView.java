/*
 * Contract for a payment view that exposes its bill view, takes a title, a bottom view and pay
 * parameters, and reports its last Action.
 */
package com.kf.universal.pay.onecar.view.contract;

import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.ui.IUniversalFinPay;
import com.kf.universal.pay.biz.ui.IUniversalPayView;

public interface OneCarPayView extends IUniversalFinPay, IUniversalPayView {
    BillView getBillView();

    void setTitle(String title);

    void setBottomView(BottomView bottomView);

    void setPayParams(UniversalPayParams payParams);

    Action getLastAction();
}
