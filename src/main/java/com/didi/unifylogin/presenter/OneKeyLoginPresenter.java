/*
 * Runs the one-key page. It signs in with the carrier token held by OneKeyLoginHelper, or falls
 * back to the phone page when no carrier result exists. It also lists the third-party logins and
 * starts one of them. A successful third-party login moves to the third-party phone page, and a
 * failed one shows the exception's message.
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
import com.didi.thirdpartylogin.base.ThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.unifylogin.onekey.OneKeyLoginHelper;
import com.didi.unifylogin.presenter.ability.IOneKeyLoginPresenter;
import com.didi.unifylogin.view.ability.IOneKeyLoginView;

import java.util.List;

/** One-key login: signs in with the carrier's token for the SIM's number. */
public class OneKeyLoginPresenter extends BaseLoginPresenter<IOneKeyLoginView> implements IOneKeyLoginPresenter {
    public OneKeyLoginPresenter(IOneKeyLoginView view, Context context) {
        super(view, context);
    }

    @Override
    public List<ThirdPartyLoginBase> getThirdPartyLogins() {
        return ThirdPartyLoginManager.getThirdPartyLogins();
    }

    @Override
    public void oneKeyLogin() {
        // isAvailable needs both the phone model and the token. Without them the flow moves to the
        // phone page instead of showing an error.
        if (!OneKeyLoginHelper.isAvailable()) {
            onStateChanged(LoginState.STATE_INPUT_PHONE);
            return;
        }
        view.showLoading(null);
        // The one-time carrier token is the only credential sent; no number is typed on this page.
        LoginModel.getInstance(context).signInByOneKey(new LoginActionParam(context, getSceneId())
                        .put("carrier_token", OneKeyLoginHelper.getCarrierToken()),
                new ResponseCallback<BaseLoginSuccessResponse>(view, false) {
                    @Override
                    protected boolean handleResponse(BaseLoginSuccessResponse response) {
                        if (response.errno != 0) {
                            view.hideLoading();
                            return false;
                        }
                        handleLoginSuccess(response);
                        return true;
                    }
                });
    }

    @Override
    public void thirdPartyLogin(ThirdPartyLoginBase model) {
        // A null model, or a page with no activity, returns without any message.
        if (model != null && view.getBaseActivity() != null) {
            model.login(view.getBaseActivity(), new ThirdPartyLoginBase.Callback() {
                @Override
                public void onSuccess(String channel, String authCode) {
                    // Success goes straight to the third-party phone page; the channel and auth
                    // code are not passed on here.
                    onStateChanged(LoginState.STATE_THIRD_PARTY_PHONE);
                }

                @Override
                public void onFailure(Exception e) {
                    view.showError(e.getMessage());
                }
            });
        }
    }
}
