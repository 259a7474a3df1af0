/*
 * Tells the user that a password is to be set for their masked phone number, and moves the flow to
 * the set-password state on confirm. It uses the base presenter directly, reads the phone from
 * loginModel in initView, and cannot be skipped.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.didi.unifylogin.base.presenter.BaseLoginPresenter;
import com.didi.unifylogin.base.presenter.LoginCallback;
import com.didi.unifylogin.base.view.AbsLoginBaseFillerFragment;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.input.PhoneUtils;

public class PreSetPwdFragment extends AbsLoginBaseFillerFragment {

    protected Button confirmBtn;
    TextView pwdHintTv;

    @Override
    protected LoginCallback createPresenter() {
        return new BaseLoginPresenter<>(this, tag);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.one_login_pwd_set_page_view, container, false);
        titleView = root.findViewById(R.id.main_title);
        pwdHintTv = root.findViewById(R.id.sub_title);
        confirmBtn = root.findViewById(R.id.login_submit_commit);
        return root;

    }

    @Override
    protected void initView() {
        super.initView();
        // The hint embeds the phone from loginModel after masking, so the cell must be set on the
        // model before this page is shown.
        pwdHintTv.setText(getString(R.string.one_login_pwd_set_hint, PhoneUtils.maskPhone(loginModel.getCell())));
    }

    @Override
    public void bindListeners() {
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filled flag is read before the state change and written back afterwards, so
                // the value from before the click is kept whatever goToState does to it.
                boolean inputValid = isFilled();
                presenter.goToState(LoginState.STATE_SET_PWD);
                setFilled(inputValid);

                new EventTracker("tone_p_x_login_confm_ck").send();
            }
        });
    }


    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public LoginState getLoginState() {
        return LoginState.STATE_PRE_SET_PWD;
    }

    @Override
    public FragmentBgStyle getBgStyle() {
        return FragmentBgStyle.DEFAULT_STYLE;
    }
}
