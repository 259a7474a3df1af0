package com.kf.universal.pay.biz.ui;

import com.kf.universal.pay.biz.model.ErrorMessage;
import com.kf.universal.pay.biz.model.UniversalViewModel;

/** A pay page view: the states the presenter drives it through. */
public interface IUniversalPayView extends IUniversalBaseView {

    void showLoading(Action action, String msg);

    void showErrorView(ErrorMessage message);

    void showErrorDialog(ErrorMessage message);

    void showSuccess();

    void showContent();

    void update(UniversalViewModel model);

    void setViewEnabled(boolean enabled);

    /** What the view is loading for. */
    enum Action {
        GET_PAY_INFO, CHANGE_PAY_INFO, CLICK_PAY_BTN, CLICK_ERROR_DIALOG, GET_PAY_STATUS
    }
}
