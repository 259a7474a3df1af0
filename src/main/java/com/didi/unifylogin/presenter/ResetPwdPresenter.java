/*
 * Runs the password page. It sends the old password, the new password and the messenger's cell in
 * one request. On success it keeps the new password in the messenger and continues the flow from
 * the page's current state; a nonzero errno returns false to the base callback.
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
import com.didi.unifylogin.presenter.contract.IResetPwdPresenter;
import com.didi.unifylogin.view.contract.IResetPwdView;

/** Setting or changing the password: the old one (when signed in) and the new one. */
public class ResetPwdPresenter extends BaseLoginPresenter<IResetPwdView> implements IResetPwdPresenter {
    public ResetPwdPresenter(IResetPwdView view, String tag) {
        super(view, tag);
    }

    @Override
    public void resetPassword() {
        view.showLoading(null);
        // The old password is always added, whatever getOldPwd returns, even on pages where the
        // user is not signed in.
        LoginModel.getInstance(context).setPassword(new LoginActionParam(context, getSceneId())
                        .put("old_password", view.getOldPwd()).setPassword(view.getNewPwd()).setCell(messenger.getCell()),
                new ResponseCallback<BaseResponse>(view) {
                    @Override
                    protected boolean handleResponse(BaseResponse r) {
                        if (r.errno != 0) {
                            return false;
                        }
                        // The new password is read from the view a second time, after the request,
                        // so it must not have changed in between.
                        messenger.setPassword(view.getNewPwd());
                        handleState(view.getNowState());
                        return true;
                    }
                });
    }
}
