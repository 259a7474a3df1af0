/*
 * Declares the inputs a certification screen supplies: a code, a name and an id, plus whether they
 * are valid.
 */
package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.view.contract.LoginView;

public interface CertificationView extends LoginView {
    String getCodeText();

    String getNameText();

    String getIdText();

    boolean isInputValid();
}
