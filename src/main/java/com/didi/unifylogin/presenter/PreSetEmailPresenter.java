/*
 * Runs the email page. It loads the account's email with its verification status, and it can ask
 * the server to send a verification mail. The loaded email is saved in LoginModel and the
 * messenger. sendVerifyEmail reads it back from LoginModel, so requestEmailInfo must succeed first
 * for the right address to be used. A nonzero errno makes either handler return false to the base
 * callback.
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
import com.didi.unifylogin.base.net.pojo.response.EmailInfoResponse;
import com.didi.unifylogin.presenter.contract.IPreSetEmailPresenter;
import com.didi.unifylogin.view.contract.IPreSetEmailView;

/** The email page: reads the account's email and its status, sends the verification mail. */
public class PreSetEmailPresenter extends BaseLoginPresenter<IPreSetEmailView> implements IPreSetEmailPresenter {
    /**
     * Built from the view and a tag rather than a Context, yet later calls use the inherited
     * context field.
     */
    public PreSetEmailPresenter(IPreSetEmailView view, String tag) {
        super(view, tag);
    }

    @Override
    public void requestEmailInfo() {
        // Shows loading with no text argument, which other pages do not use.
        view.showLoading();
        LoginModel.getInstance(context).getEmailInfo(new LoginActionParam(context, getSceneId()),
                new ResponseCallback<EmailInfoResponse>(view) {
                    @Override
                    protected boolean handleResponse(EmailInfoResponse r) {
                        if (r.errno != 0) {
                            return false;
                        }
                        // Saved in both places: LoginModel feeds sendVerifyEmail, and the
                        // messenger carries the address to later pages.
                        LoginModel.getInstance(context).setEmail(r.email);
                        messenger.setEmail(r.email);
                        // The status and its time are passed to the view as received, without
                        // checking them.
                        view.showEmailStatus(r.verify_status, r.verify_time);
                        return true;
                    }
                });
    }

    @Override
    public void sendVerifyEmail() {
        // Sends the stored email with send_verify set to 1, through the same setEmail request used
        // to set an address. If no email was loaded, whatever LoginModel holds is sent.
        LoginModel.getInstance(context).setEmail(new LoginActionParam(context, getSceneId())
                        .put("email", LoginModel.getInstance(context).getEmail()).put("send_verify", 1),
                new ResponseCallback<BaseResponse>(view) {
                    @Override
                    protected boolean handleResponse(BaseResponse r) {
                        if (r.errno != 0) {
                            return false;
                        }
                        // The dialog appears only after the server accepts the request.
                        view.showVerifyDialog();
                        return true;
                    }
                });
    }
}
