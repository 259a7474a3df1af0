/*
 * Runs the password page. It refuses an empty password locally; otherwise it signs in with the
 * number stored in the messenger and that password. Success is handed to the base presenter's
 * handleLoginSuccess; a nonzero errno hides the loading and returns false to the base callback.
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

/** The password page: signs in with the phone and the password. */
public class InputPwdPresenter extends BaseLoginPresenter<LoginView> {
    public InputPwdPresenter(LoginView view, Context context) {
        super(view, context);
    }

    public void login(String password) {
        // Only emptiness is checked here; any other password rule is left to the server.
        if (password == null || password.isEmpty()) {
            view.showError(com.didi.unifylogin.R.string.one_login_password_invalid);
            return;
        }
        view.showLoading(null);
        // Uses the number the phone page stored with messenger.setPhone, so this page depends on
        // that page having run first.
        LoginModel.getInstance(context).signInByPassword(new LoginActionParam(context, getSceneId())
                        .setCell(messenger.getPhone()).setPassword(password),
                new ResponseCallback<BaseLoginSuccessResponse>(view, false) {
                    @Override
                    protected boolean handleResponse(BaseLoginSuccessResponse response) {
                        if (response.errno != 0) {
                            view.hideLoading();
                            return false;
                        }
                        // The loading is not hidden here; what follows success is left to
                        // handleLoginSuccess.
                        handleLoginSuccess(response);
                        return true;
                    }
                });
    }
}
