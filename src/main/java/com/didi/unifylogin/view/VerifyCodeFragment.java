/*
 * Code page. The subtitle shows the masked phone from the messenger, and the login button passes
 * the raw typed code to VerifyCodePresenter.login, which trims it and refuses a blank one. The
 * resend link calls the presenter's resend. Typing hides the inline error that showError
 * displayed.
 */
package com.didi.unifylogin.view;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.presenter.LoginCallback;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.presenter.VerifyCodePresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.common.TextWatcherAdapter;
import com.didi.unifylogin.utils.customview.LoginNextButton;
import com.didi.unifylogin.utils.input.PhoneUtils;

/** The code page: the code sent to the phone signs the user in. */
public class VerifyCodeFragment extends AbsLoginBaseFragment {
    protected EditText codeEt;
    protected TextView errorText;
    protected TextView resendText;
    protected LoginNextButton loginBtn;

    @Override
    protected LoginCallback createPresenter() {
        return new VerifyCodePresenter(this, context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.login_unify_verify_code_fragment, container, false);
        titleText = root.findViewById(R.id.tv_page_title);
        subTitleText = root.findViewById(R.id.tv_subtitle);
        codeEt = root.findViewById(R.id.et_code);
        errorText = root.findViewById(R.id.tv_error_hint);
        resendText = root.findViewById(R.id.tv_resend);
        loginBtn = root.findViewById(R.id.btn_next);
        return root;
    }

    @Override
    protected void initView() {
        // The masked phone is formatted into the subtitle string once, when initView runs.
        setSubTitle(getString(R.string.login_unify_code_subtitle, PhoneUtils.maskPhone(messenger.getPhone())));
    }

    @Override
    public void bindListeners() {
        codeEt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                errorText.setVisibility(View.GONE);
            }
        });
        loginBtn.setOnClickListener(v -> {
            // The keyboard is hidden first. The code is passed untrimmed because the presenter
            // trims it.
            hideKeyboard();
            ((VerifyCodePresenter) presenter).login(getCode());
        });
        resendText.setOnClickListener(v -> ((VerifyCodePresenter) presenter).resend());
    }

    public String getCode() {
        // A null Editable becomes an empty string, which the presenter rejects with the code hint.
        return codeEt.getText() == null ? "" : codeEt.getText().toString();
    }

    @Override
    public void showError(String text) {
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
        super.showError(text);
    }

    @Override
    public LoginState getLoginState() {
        return LoginState.STATE_CODE;
    }
}
