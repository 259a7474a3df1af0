package com.didi.unifylogin.base.view.contract;

import androidx.annotation.StringRes;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.view.AbsLoginBaseActivity;
import com.didi.unifylogin.utils.LoginState;

/** What a presenter may ask of its login page. */
public interface LoginView {
    FragmentMessenger getMessenger();

    LoginState getNowState();

    AbsLoginBaseActivity getBaseActivity();

    void setResetPageGuide(boolean reset);

    /** Whether, after signing in, the flow asks the passport which pages come next. */
    boolean shouldFetchActions();

    void finishWithResult(int resultCode);

    void showLoading(String text);

    void hideLoading();

    void showError(String text);

    void showError(@StringRes int text);

    void showToast(String text);

    void goBack();
}
