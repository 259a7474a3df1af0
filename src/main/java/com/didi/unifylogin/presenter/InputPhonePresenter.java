/*
 * Runs the phone page. It validates the typed number, asks the passport about it through the
 * gatekeeper request, and then goes either to the password page or sends a code and goes to the
 * code page. Requests run one after another: sendCode is started only from inside a successful
 * gatekeeper response. The scene is set just before each state change, so later requests use the
 * scene of the page being opened.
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
import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;
import com.didi.unifylogin.base.view.contract.LoginView;

/** The phone page: checks the number, asks the passport whether it has an account, sends a code. */
public class InputPhonePresenter extends BaseLoginPresenter<LoginView> {
    public InputPhonePresenter(LoginView view, Context context) {
        super(view, context);
    }

    /** Goes on with the number typed (spaces removed); false when it is refused here. */
    public boolean next(String phone, boolean byPassword) {
        // Spaces are removed before any check, so "138 0000 0000" is checked as "13800000000";
        // null becomes "" and is refused as empty.
        final String cell = phone == null ? "" : phone.replace(" ", "");
        if (cell.isEmpty()) {
            view.showError(com.didi.unifylogin.R.string.login_unify_error_phone_empty);
            return false;
        }
        // Only a digit check is done here; the length is not checked against the country.
        if (!com.didi.unifylogin.utils.input.PhoneUtils.isDigitsOnly(cell)) {
            view.showError(com.didi.unifylogin.R.string.login_unify_error_invalid_phone_rule);
            return false;
        }
        // The number is stored before the request, so it stays in the messenger even if the
        // gatekeeper then refuses it.
        messenger.setPhone(cell);
        view.showLoading(null);
        final LoginModel model = LoginModel.getInstance(context);
        model.gatekeeper(new LoginActionParam(context, getSceneId()).setCell(cell),
                new ResponseCallback<GateKeeperResponse>(view, false) {
                    @Override
                    protected boolean handleResponse(GateKeeperResponse response) {
                        // A nonzero errno or a role of zero stops here. This handler hides the
                        // loading itself before returning false to the base callback.
                        if (response.errno != 0 || response.role == 0) {
                            view.hideLoading();
                            return false;
                        }
                        // The password path ends the loading here and skips sending a code.
                        if (byPassword) {
                            view.hideLoading();
                            setScene(com.didi.unifylogin.base.net.LoginScene.SCENE_PWD_LOGIN);
                            onStateChanged(LoginState.STATE_PASSWORD);
                            return true;
                        }
                        // The loading stays up while the code is sent; sendCode's callback takes
                        // over from there.
                        sendCode(cell);
                        return true;
                    }
                });
        // True means the number passed the local checks and the request was sent, not that the
        // number was accepted.
        return true;
    }

    void sendCode(String cell) {
        LoginModel.getInstance(context).sendCode(new LoginActionParam(context, getSceneId()).setCell(cell),
                new ResponseCallback<BaseResponse>(view) {
                    @Override
                    protected boolean handleResponse(BaseResponse response) {
                        if (response.errno != 0) {
                            return false;
                        }
                        // Only after the code is sent does the flow switch to the code scene and
                        // the code page.
                        setScene(com.didi.unifylogin.base.net.LoginScene.SCENE_CODE_LOGIN);
                        onStateChanged(LoginState.STATE_CODE);
                        return true;
                    }
                });
    }
}
