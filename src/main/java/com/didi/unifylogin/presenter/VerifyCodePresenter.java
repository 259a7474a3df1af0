/*
 * Signs in with the phone held by the shared messenger and a typed code. login checks and trims
 * the code, stores it in the messenger, shows loading and calls LoginModel's signInByCode. A reply
 * with errno 0 goes to the inherited handleLoginSuccess. resend hands the messenger's phone to a
 * new InputPhonePresenter's sendCode.
 */
package com.didi.unifylogin.presenter;

import android.app.Activity;
import android.content.Context;

import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.LoginActionParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.BaseLoginPresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.common.ResponseCallback;
import com.didi.unifylogin.base.view.contract.LoginView;

/** The code page: signs in with the phone and the code. */
public class VerifyCodePresenter extends BaseLoginPresenter<LoginView> {
    public VerifyCodePresenter(LoginView view, Context context) {
        super(view, context);
    }

    public void login(String code) {
        // A null or blank code only shows the hint and sends nothing; "  " counts as blank.
        if (code == null || code.trim().isEmpty()) {
            view.showError(com.didi.unifylogin.R.string.login_unify_code_hint);
            return;
        }
        messenger.setCode(code.trim());
        view.showLoading(null);
        LoginModel.getInstance(context).signInByCode(new LoginActionParam(context, getSceneId())
                        .setCell(messenger.getPhone()).setCode(code.trim()),
                new ResponseCallback<BaseLoginSuccessResponse>(view, false) {
                    @Override
                    protected boolean handleResponse(BaseLoginSuccessResponse response) {
                        // A nonzero errno hides the loading and returns false, so success handling
                        // runs only for errno 0.
                        if (response.errno != 0) {
                            view.hideLoading();
                            return false;
                        }
                        handleLoginSuccess(response);
                        return true;
                    }
                });
    }

    /** Sends the code again. */
    public void resend() {
        // A fresh InputPhonePresenter on the same view and context does the sending.
        new InputPhonePresenter(view, context).sendCode(messenger.getPhone());
    }
}
