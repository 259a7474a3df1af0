package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

public interface CancelPresenter extends ILoginBasePresenter {
    /** The user pressed the cancel button: ask to confirm. */
    void onConfirmClick();

    /** The user confirmed: cancel the account. */
    void deleteAccount();

    /** Loads what cancelling means. */
    void loadCancelInfo();
}
