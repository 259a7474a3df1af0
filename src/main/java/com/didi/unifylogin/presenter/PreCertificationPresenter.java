/*
 * Runs the step before certification. It starts certification either in a web view at the server's
 * URL or on the in-app certification page. refreshStatus then asks the server for the
 * certification status and continues the flow only once the status is 1. The certification
 * presenter returns here by calling handleState with the pre-certification state.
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
import com.didi.unifylogin.base.net.pojo.response.CertificationResponse;
import com.didi.unifylogin.base.view.contract.LoginView;
import com.didi.unifylogin.presenter.ability.IPreCertificationPresenter;
import com.didi.unifylogin.utils.WebViewUtils;

/** Before certification: opens the certification page (or the server's), goes on once certified. */
public class PreCertificationPresenter extends BaseLoginPresenter<LoginView> implements IPreCertificationPresenter {
    public PreCertificationPresenter(LoginView view, Context context) {
        super(view, context);
    }

    @Override
    public void startCertification(String redirectUrl) {
        // A URL is used only when it is non-empty and the page still has an activity; otherwise
        // the in-app page opens, even when a URL was given.
        if (redirectUrl != null && !redirectUrl.isEmpty() && view.getBaseActivity() != null) {
            WebViewUtils.openWebView(view.getBaseActivity(), redirectUrl);
        } else {
            onStateChanged(LoginState.STATE_CERTIFICATION);
        }
    }

    @Override
    public void refreshStatus() {
        // The flow does not move when the web view closes; it waits until this call reports that
        // certification is done.
        LoginModel.getInstance(context).getCertification(new LoginActionParam(context, getSceneId()),
                new ResponseCallback<CertificationResponse>(view) {
                    @Override
                    protected boolean handleResponse(CertificationResponse r) {
                        if (r.errno != 0) {
                            return false;
                        }
                        // Any status other than 1 leaves the page as it is and still returns true,
                        // so no error is shown.
                        if (r.status == 1) {
                            // Continues the flow from this page's own state, as the certification
                            // page does with STATE_PRE_CERTIFICATION.
                            handleState(view.getNowState());
                        }
                        return true;
                    }
                });
    }
}
