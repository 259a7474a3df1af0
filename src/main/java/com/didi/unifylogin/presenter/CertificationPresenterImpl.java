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
import com.didi.unifylogin.presenter.contract.CertificationPresenter;
import com.didi.unifylogin.view.contract.CertificationView;

/** Certification: sends the name and ID number; on success the flow goes on. */
public class CertificationPresenterImpl extends BaseLoginPresenter<CertificationView> implements CertificationPresenter {
    public CertificationPresenterImpl(CertificationView view, Context context) {
        super(view, context);
    }

    @Override
    public void verify() {
        view.showLoading(null);
        LoginModel.getInstance(context).certify(new LoginActionParam(context, getSceneId())
                        .put("name", view.getNameText()).put("id_no", view.getIdText()).put("card_no", view.getCodeText())
                        .setCell(messenger.getCell()),
                new ResponseCallback<CertificationResponse>(view) {
                    @Override
                    protected boolean handleResponse(CertificationResponse r) {
                        if (r.errno != 0) {
                            return false;
                        }
                        onCertified();
                        return true;
                    }
                });
    }

    /**
     * What happens once certified: the next page of the flow, or the end. This page is opened from
     * the pre-certification page, which is the flow's pending page.
     */
    protected void onCertified() {
        handleState(LoginState.STATE_PRE_CERTIFICATION);
    }
}
