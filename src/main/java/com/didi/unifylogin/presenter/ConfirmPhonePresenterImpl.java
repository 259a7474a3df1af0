/*
 * Checks that the number the user typed matches the account's number held by the messenger. A
 * match moves on to the new-phone page; anything else shows an invalid-phone error.
 */
package com.didi.unifylogin.presenter;

import android.app.Activity;
import android.content.Context;

import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.LoginActionParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.BaseLoginPresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.common.ResponseCallback;
import com.didi.unifylogin.presenter.contract.ConfirmPhonePresenter;
import com.didi.unifylogin.view.contract.ConfirmPhoneView;

/** Confirms the account's number (typed in full) before changing it. */
public class ConfirmPhonePresenterImpl extends BaseLoginPresenter<ConfirmPhoneView> implements ConfirmPhonePresenter {
    public ConfirmPhonePresenterImpl(ConfirmPhoneView view, Context context) {
        super(view, context);
    }

    @Override
    public void checkPhone() {
        // Spaces are removed so formatted input matches: "138 0000 0000" becomes "13800000000".
        // Null input becomes "", which never matches.
        String typed = view.getPhoneNumber() == null ? "" : view.getPhoneNumber().replace(" ", "");
        String cell = messenger.getCell();
        // Requires an exact match. When the messenger has no cell, the check always shows the
        // error.
        if (cell != null && cell.equals(typed)) {
            onStateChanged(LoginState.STATE_NEW_PHONE);
        } else {
            view.showError(com.didi.unifylogin.R.string.login_unify_error_invalid_phone_rule);
        }
    }
}
