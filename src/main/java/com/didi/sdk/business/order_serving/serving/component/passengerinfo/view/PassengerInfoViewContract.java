/*
 * Declares what the passenger-info presenter calls to drive its view: nickname, address and status
 * setters, contact button binding, price bar updates, tip display, and switching between the full
 * and navigation layouts.
 */
package com.didi.sdk.business.order_serving.serving.component.passengerinfo.view;

import android.view.View;

import com.didi.sdk.business.api.IMServiceProvider;
import com.didi.sdk.business.order_serving.serving.component.overtime.OvertimeInfo;
import com.didi.sdk.business.order_serving.serving.component.passengerinfo.presenter.PassengerInfoPresenter;
import com.didi.sdk.business.order_serving.serving.component.passengerinfo.presenter.ViewType;
import com.didi.sdk.business.view.base.BaseView2;

public interface PassengerInfoViewContract extends BaseView2 {
    void setNickName(String nickName);

    void setFromAdd(String fromAdd);

    void setToAdd(String toAdd);

    void resetImUnReadCount();

    void setIMSessionId(long sessionId);

    void bindImButton(IMServiceProvider.ContactBtnControlInfo contactBtnControlInfo);

    void bindPhoneButton(IMServiceProvider.ContactBtnControlInfo contactBtnControlInfo);

    void setGoTravelDetailBtnClickListener(View.OnClickListener onClickListener);

    void setStatusText(CharSequence charSequence);

    /**
     * needReset asks the implementation to clear the bar regardless of overtimeInfo. In
     * PassengerInfoView, a null or incomplete overtimeInfo is handled by hiding the bar.
     */
    void updatePriceSafeguard(OvertimeInfo overtimeInfo, boolean needReset);

    void updatePriceGetPassenger(OvertimeInfo overtimeInfo, boolean needReset);

    void setPresenter(PassengerInfoPresenter passengerInfoPresenter);

    void switchViewType(ViewType viewType);

    void showTip(String text);

    void hideTip();
}
