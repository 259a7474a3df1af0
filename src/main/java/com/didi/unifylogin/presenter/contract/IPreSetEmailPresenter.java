/*
 * Presenter contract that adds two calls: request the email info and send the verification email.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

public interface IPreSetEmailPresenter extends ILoginBasePresenter {
    void requestEmailInfo();

    void sendVerifyEmail();
}
