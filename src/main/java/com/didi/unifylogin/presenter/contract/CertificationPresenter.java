package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

public interface CertificationPresenter extends ILoginBasePresenter {
    /** Sends the name and ID number the page holds. */
    void verify();
}
