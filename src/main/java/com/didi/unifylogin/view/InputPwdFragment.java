/*
 * Password page. The subtitle shows the messenger's phone masked by PhoneUtils, and the login
 * button passes the typed password to InputPwdPresenter.login. The code link builds a new
 * InputPhonePresenter on this fragment and calls next with the messenger's phone and false, which
 * is the same call the phone page's next button makes.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.presenter.LoginCallback;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.presenter.InputPhonePresenter;
import com.didi.unifylogin.presenter.InputPwdPresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.LoginNextButton;
import com.didi.unifylogin.utils.input.PhoneUtils;

/** The password page: the account's password signs the user in (or switch to a code). */
public class InputPwdFragment extends AbsLoginBaseFragment {
    protected EditText pwdEt;
    protected TextView errorText;
    protected TextView codeLoginText;
    protected LoginNextButton loginBtn;

    @Override
    protected LoginCallback createPresenter() {
        return new InputPwdPresenter(this, context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.login_unify_input_pwd_fragment, container, false);
        titleText = root.findViewById(R.id.tv_page_title);
        subTitleText = root.findViewById(R.id.tv_subtitle);
        pwdEt = root.findViewById(R.id.et_pwd);
        errorText = root.findViewById(R.id.tv_error_hint);
        codeLoginText = root.findViewById(R.id.tv_login_by_code);
        loginBtn = root.findViewById(R.id.btn_next);
        return root;
    }

    @Override
    protected void initView() {
        setSubTitle(PhoneUtils.maskPhone(messenger.getPhone()));
    }

    @Override
    public void bindListeners() {
        // The keyboard is hidden first, and a null Editable is sent as an empty string.
        loginBtn.setOnClickListener(v -> {
            hideKeyboard();
            ((InputPwdPresenter) presenter).login(pwdEt.getText() == null ? "" : pwdEt.getText().toString());
        });
        // This presenter is separate from the page's own; one is created on each click, with this
        // fragment as its view.
        codeLoginText.setOnClickListener(v -> new InputPhonePresenter(this, context).next(messenger.getPhone(), false));
    }

    @Override
    public void showError(String text) {
        // Shows the text under the field, then runs the base handling.
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
        super.showError(text);
    }

    @Override
    public LoginState getLoginState() {
        return LoginState.STATE_PASSWORD;
    }
}
