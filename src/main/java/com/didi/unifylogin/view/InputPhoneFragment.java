/*
 * Phone-number page. createView binds the views, and initView fills in the number kept by the
 * shared messenger and shows the law tip when a law name is configured. bindListeners sends each
 * press to InputPhonePresenter.next with the typed text. The next button passes false as the
 * second argument and the password link passes true; checking the number is left to the presenter.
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
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.config.LoginPreferences;
import com.didi.unifylogin.presenter.InputPhonePresenter;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.common.TextWatcherAdapter;
import com.didi.unifylogin.utils.customview.LoginNextButton;

/** The phone page: the number, then a code (or the password page). */
public class InputPhoneFragment extends AbsLoginBaseFragment {
    protected EditText phoneEt;
    protected TextView errorText;
    protected TextView pwdLoginText;
    protected TextView lawText;
    protected LoginNextButton nextBtn;

    @Override
    protected LoginCallback createPresenter() {
        return new InputPhonePresenter(this, context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.login_unify_input_phone_fragment, container, false);
        titleText = root.findViewById(R.id.tv_page_title);
        subTitleText = root.findViewById(R.id.tv_subtitle);
        phoneEt = root.findViewById(R.id.et_phone);
        errorText = root.findViewById(R.id.tv_error_hint);
        pwdLoginText = root.findViewById(R.id.tv_login_by_pwd);
        lawText = root.findViewById(R.id.law_txt);
        nextBtn = root.findViewById(R.id.btn_next);
        return root;
    }

    @Override
    protected void initView() {
        // A null phone leaves the field as inflated.
        if (messenger.getPhone() != null) {
            phoneEt.setText(messenger.getPhone());
        }
        // The tip shows only for a non-null, non-empty law name; showLawTip reads the name again
        // to fill the string.
        showLawTip(LoginPreferences.getLawName() != null && !LoginPreferences.getLawName().isEmpty());
        setSubTitle(null);
        updateNextButton();
    }

    @Override
    public void bindListeners() {
        phoneEt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                errorText.setVisibility(View.GONE);
                updateNextButton();
            }
        });
        nextBtn.setOnClickListener(v -> {
            // The keyboard is hidden and the click event sent before the presenter runs.
            hideKeyboard();
            new EventTracker("pub_passport_app_login_other_next_ck").send();
            ((InputPhonePresenter) presenter).next(getPhone(), false);
        });
        pwdLoginText.setOnClickListener(v -> ((InputPhonePresenter) presenter).next(getPhone(), true));
    }

    public String getPhone() {
        // A null Editable is returned as an empty string, so the presenter never gets null.
        return phoneEt.getText() == null ? "" : phoneEt.getText().toString();
    }

    /** The button stays usable: an empty number is refused by the presenter's check. */
    public void updateNextButton() {
        nextBtn.setEnabled(true);
    }

    @Override
    public void showError(String text) {
        // Shows the text under the field, then still runs the base handling.
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
        super.showError(text);
    }

    public void showPhoneInput(boolean show) {
        phoneEt.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showLawTip(boolean show) {
        lawText.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            lawText.setText(getString(R.string.login_unify_law_content, LoginPreferences.getLawName()));
        }
    }

    public void showOtherLogin(boolean show) {
        pwdLoginText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public LoginState getLoginState() {
        return LoginState.STATE_INPUT_PHONE;
    }

    @Override
    public FragmentBgStyle getBackgroundStyle() {
        return FragmentBgStyle.LOGIN_STYLE;
    }
}
