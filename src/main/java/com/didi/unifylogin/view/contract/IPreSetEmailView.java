/*
 * Declares an email-setup screen that shows verification status and time, a verify dialog, and
 * loading.
 */
package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.view.contract.LoginView;

public interface IPreSetEmailView extends LoginView {
    void showEmailStatus(int verifyCode, long verifyTime);

    void showVerifyDialog();

    void showLoading();
}
