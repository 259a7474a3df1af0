package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

public interface ConfirmPhonePresenter extends ILoginBasePresenter {
    /** Checks the number the user typed against the account's. */
    void checkPhone();
}
