package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.contract.CertificationView;

/** Certification in the forgot-password flow: once certified the user sets a new password. */
public class ForgetPwdPresenterImpl extends CertificationPresenterImpl {
    public ForgetPwdPresenterImpl(CertificationView view, Context context) {
        super(view, context);
    }

    @Override
    protected void onCertified() {
        onStateChanged(LoginState.STATE_SET_PWD);
    }
}
