/*
 * Runs the face check through FaceVerifyService with the login business code and the current
 * session's uid and ticket. Every outcome's code is stored in the messenger, with -1 when there is
 * no result. A pass continues the flow from this page's state; anything else shows the result's
 * message or a generic error.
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
import com.didi.sdk.business.api.FaceVerifyService;
import com.didi.unifylogin.presenter.ability.IPreFacePresenter;
import com.didi.unifylogin.store.AppContext;
import com.didi.unifylogin.view.ability.IPreFaceView;

/** The face check page: runs the app's face check; passing goes on with the flow. */
public class PreFacePresenter extends BaseLoginPresenter<IPreFaceView> implements IPreFacePresenter {
    /** The face check's business code for the login flow. */
    public static final int BIZ_CODE_LOGIN = 2;

    public PreFacePresenter(IPreFaceView view, Context context) {
        super(view, context);
    }

    @Override
    public void startFace() {
        // The face session is "login-" plus the uid, so uid 42 gives "login-42". The ticket and
        // the messenger's cell go along with it.
        FaceVerifyService.Params params = new FaceVerifyService.Params.Builder().bizCode(BIZ_CODE_LOGIN)
                .faceSession("login-" + AppContext.getInstance().getUid())
                .token(AppContext.getInstance().getTicket()).phone(messenger.getCell()).build();
        FaceVerifyService.getInstance().verify(params, new FaceVerifyService.Callback() {
            @Override
            public void handleCallback(FaceVerifyService.VerifyResult result) {
                // The code is stored before the outcome is checked, so failures are recorded too;
                // a null result is stored as -1.
                messenger.setFaceResult(result == null ? -1 : result.code);
                if (result != null && result.isSuccess()) {
                    handleState(view.getNowState());
                } else {
                    // Falls back to the internal-error string when there is no result or no
                    // message.
                    view.showError(result == null || result.message == null
                            ? context.getString(com.didi.unifylogin.R.string.login_unify_internal_error) : result.message);
                }
            }
        });
    }
}
