/*
 * Shows the confirm-phone page: the phone field is prefilled from the messenger and formatted by
 * country while typing, and the next button either shows a toast for invalid input or asks
 * ConfirmPhonePresenter to check the number. The presenter reads the number back through
 * getPhoneNumber, with spaces removed.
 */
package com.didi.unifylogin.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.presenter.LoginCallback;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.presenter.ConfirmPhonePresenterImpl;
import com.didi.unifylogin.presenter.contract.ConfirmPhonePresenter;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginLogger;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.input.ButtonEnableWatcher;
import com.didi.unifylogin.utils.input.PhoneUtils;
import com.didi.unifylogin.view.contract.ConfirmPhoneView;

public class ConfirmPhoneFragment extends AbsLoginBaseFragment implements ConfirmPhoneView {
    protected EditText phoneEditText;
    protected Button nextButton;
    protected TextView tipView;

    @Override
    protected LoginCallback createPresenter() {
        return createConfirmPresenter();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_confirm_phone_fragment, container, false);
        phoneEditText = (EditText) view.findViewById(R.id.et_phone);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        tipView = (TextView)view.findViewById(R.id.tv_phone_tip);
        tipView.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void bindData() {
        super.bindData();
        setTitle(context.getString(R.string.login_unify_confirm_phone_title));
        setSubtitle(context.getString(R.string.login_unify_confirm_phone_subtitle));
        setHeaderHidden(true);
        String phoneStr = messenger.getPhone();
        if(!TextUtils.isEmpty(phoneStr)){
            phoneEditText.setText(phoneStr);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the text to itself fires the text watchers again, so formatting and the button
        // state are refreshed on resume; the cursor is then moved to the end.
        phoneEditText.setText(phoneEditText.getText());
        phoneEditText.setSelection(phoneEditText.getText().length());
    }

    @Override
    public void bindListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginLogger.log(tag + " nextBtn click");
                // A null context skips the toast and still calls checkPhone.
                if (!isInputValid() && context != null) {
                    showToast(context.getString(R.string.login_unify_error_invalid_phone_rule));
                } else {
                    ConfirmPhonePresenter presenter = (ConfirmPhonePresenter) ConfirmPhoneFragment.this.presenter;
                    presenter.checkPhone();
                    new EventTracker("tone_p_x_login_confm_ck").send();
                }
            }
        });
        // The anonymous subclass keeps the base formatting in afterTextChanged but replaces the
        // digits-only enable rule with the fragment's updateNextButton.
        phoneEditText.addTextChangedListener(new ButtonEnableWatcher(nextButton) {
            @Override
            public void updateButtonState(String phone) {
                updateNextButton(nextButton);
            }
        });
    }

    @Override
    public LoginState getLoginState() {
        return LoginState.STATE_CONFIRM_PHONE;
    }

    @Override
    public String getPhoneNumber() {
        if (phoneEditText != null) {
            String phone = phoneEditText.getText().toString();
            // Spaces added by formatting are removed, e.g. "123 4567" gives "1234567".
            return PhoneUtils.stripSpaces(phone);
        }
        return null;
    }

    @Override
    public boolean isInputValid() {
        // Fails for empty text or any character other than 0-9 once spaces are gone; e.g. "123-45"
        // is rejected.
        if (TextUtils.isEmpty(getPhoneNumber()) || !PhoneUtils.isDigitsOnly(getPhoneNumber())) {
            return false;
        } else {
            return true;
        }
    }

    protected ConfirmPhonePresenter createConfirmPresenter() {
        // Overridable so subclasses can provide another presenter; bindListeners casts the field
        // to ConfirmPhonePresenter.
        return new ConfirmPhonePresenterImpl(this, context);
    }

}
