package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

public interface IResetPwdPresenter extends ILoginBasePresenter {
    /** Sets the new password the page holds. */
    void resetPassword();
}
