/*
 * Declares a password-reset screen that supplies the old and new passwords and shows an error
 * dialog.
 */
package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.view.contract.LoginView;

public interface IResetPwdView extends LoginView {
    String getOldPwd();

    String getNewPwd();

    void showErrorDialog();
}
