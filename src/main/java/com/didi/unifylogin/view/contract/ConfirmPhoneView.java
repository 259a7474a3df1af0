/*
 * Declares a screen that supplies a phone number and whether the input is valid.
 */
package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.view.contract.LoginView;

public interface ConfirmPhoneView extends LoginView {
    String getPhoneNumber();

    boolean isInputValid();
}
