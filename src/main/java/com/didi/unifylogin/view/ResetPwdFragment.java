/*
 * Lets the user change their password by entering the old and a new one, or branch to the
 * forgotten-password code flow. Input passes two stages: the submit click requires both fields to
 * be non-empty, then checkAndSubmit checks the new password's length and format and may put a risk
 * or confirmation dialog in front of the presenter's resetPassword. The presenter reads the
 * entered text back through getOldPwd and getNewPwd. Text watchers show each eye icon only while
 * its field has text and refresh the submit button, and the toggle listeners switch masking using
 * per-field visibility flags.
 */
package com.didi.unifylogin.view;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.unifylogin.api.LoginConfig;
import com.didi.unifylogin.base.presenter.LoginCallback;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.presenter.ResetPwdPresenter;
import com.didi.unifylogin.presenter.contract.IResetPwdPresenter;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginLogger;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.PwdUtils;
import com.didi.unifylogin.utils.common.TextWatcherAdapter;
import com.didi.unifylogin.view.contract.IResetPwdView;

/**
 * pwd page
 */
public class ResetPwdFragment extends AbsLoginBaseFragment implements IResetPwdView {

    protected Button submitBtn;
    protected TextView forgetPwdTv;
    protected EditText oldPwdEt, newPwdEt;
    protected TextView pwdTitleTv, pwdSubtitleTv;
    protected ImageView oldPwdEyeIv, newPwdEyeIv;
    /**
     * Track whether each field currently shows clear text; both start false to match the masking
     * applied in createView.
     */
    protected boolean oldPwdVisible = false, newPwdVisible = false;

    @Override
    protected LoginCallback createPresenter() {
        return newPresenter();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.one_login_set_pwd_page, container, false);

        submitBtn = (Button) view.findViewById(R.id.login_submit_commit);
        forgetPwdTv = (TextView) view.findViewById(R.id.set_forget_pwd);
        oldPwdEt = (EditText) view.findViewById(R.id.dl_old_password);
        newPwdEt = (EditText) view.findViewById(R.id.dl_new_password);
        // Both fields get the default typeface, and the masking and hidden-eye icons set below
        // keep the views in step with the false visibility flags.
        oldPwdEt.setTypeface(Typeface.DEFAULT);
        newPwdEt.setTypeface(Typeface.DEFAULT);
        pwdTitleTv = view.findViewById(R.id.pwd_title);
        pwdSubtitleTv = view.findViewById(R.id.pwd_subtitle);
        oldPwdEyeIv = view.findViewById(R.id.register_old_pwd_eye);
        newPwdEyeIv = view.findViewById(R.id.register_new_pwd_eye);
        oldPwdEt.setTransformationMethod(new PasswordTransformationMethod());
        oldPwdEyeIv.setBackgroundResource(R.drawable.one_login_pwd_eye_hidden);
        newPwdEt.setTransformationMethod(new PasswordTransformationMethod());
        newPwdEyeIv.setBackgroundResource(R.drawable.one_login_pwd_eye_hidden);
        return view;
    }

    @Override
    protected void initView() {
        super.initView();

        setTitle(getString(R.string.one_login_apply_new_pwd_title));
        // The subtitle depends on whether a user is logged in at the moment the view is set up.
        setSubTitle(getString(LoginConfig.isLoggedIn() ? R.string.one_login_apply_old_pwd_subtitle : R.string.one_login_apply_old_pwd_subtitle_without_login));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the scene on every resume restores the reset scene after forgetPassword switched
        // to the forgotten-password scene and the user came back.
        loginModel.setScene(LoginScene.SCENE_RESET_PWD);
    }

    /**
     * Runs only after the submit click has found both fields non-empty. It first rejects a new
     * password that fails length or format. Next it shows a risk-checker dialog if one is
     * supplied. When risk verification is on and the language listener reports zh-cn, it shows a
     * confirmation dialog. Otherwise it resets straight away. In each dialog case resetPassword
     * runs only from the confirming button, and the other button's listener is null.
     */
    private void checkAndSubmit() {
        if (!this.checkPasswordValid(getNewPwd())) {
            this.showErrorDialog();
            new EventTracker("tone_p_x_pswdchge_new_mismatch_sw").send();
            return;
        }
        // A non-null dialog info returns early, so the language confirmation below is never shown
        // as well.
        com.didi.unifylogin.api.LoginRiskChecker.DialogInfo data = LoginConfig.getRiskChecker(loginModel).getDialogInfo(tag);
        if (data != null) {
            showChoiceDialog(data.title, data.message, data.leftText, data.rightText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IResetPwdPresenter) presenter).resetPassword();
                }
            }, null);
            return;
        }
        if (LoginConfig.isRiskVerifyEnabled() ) {
            LoginListeners.LanguageListener phoneCountryListener = ListenerManager.getLanguageListener();
            // The language comparison ignores case, and a missing listener counts as a
            // non-matching language, so the reset goes ahead without a dialog.
            if (phoneCountryListener != null && "zh-cn".equalsIgnoreCase(phoneCountryListener.getLanguage())) {
                showChoiceDialog(null, getString(R.string.one_login_oss_verify_dialog_msg),
                        getString(R.string.one_login_oss_verify_dialog_left_msg),
                        getString(R.string.one_login_oss_verify_dialog_right_msg), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((IResetPwdPresenter) presenter).resetPassword();
                            }
                        }, null);
            } else {
                ((IResetPwdPresenter) presenter).resetPassword();
            }
        } else {
            ((IResetPwdPresenter) presenter).resetPassword();
        }
    }

    @Override
    public void bindListeners() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm click is recorded before validation, so clicks rejected for empty
                // fields are counted too.
                new EventTracker("tone_p_x_login_confm_ck").send();
                if (!isInputValid()) {
                    showInfo(getString(R.string.one_login_pwd_mismatch));
                    return;
                }
                checkAndSubmit();
            }
        });
        forgetPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginLogger.log(logTag + " forgetPwdTv click");
                forgetPassword();
            }
        });

        oldPwdEt.addTextChangedListener(new OldPwdTextWatcher());
        oldPwdEyeIv.setOnClickListener(new OldPwdToggleListener());

        newPwdEyeIv.setOnClickListener(new NewPwdToggleListener());
        newPwdEt.addTextChangedListener(new NewPwdTextWatcher());
    }

    @Override
    public LoginState getLoginState() {
        return LoginState.STATE_VERIFY_OLD_PWD;
    }

    private void forgetPassword() {
        // The scene is switched before the state change so the code page runs as a
        // forgotten-password flow; both fields are then cleared so no typed password remains when
        // the user returns.
        loginModel.setScene(LoginScene.SCENE_FORGETPWD);
        ((IResetPwdPresenter) presenter).goToState(LoginState.STATE_CODE);
        oldPwdEt.setText("");
        newPwdEt.setText("");
        new EventTracker("tone_p_x_pswdchge_forget_ck").send();
    }

    /**
     * Checks length first, with a rule that depends on login state, then format; each failure
     * shows its own error and stops, so at most one error shows per call.
     */
    private boolean checkPasswordValid(String password) {
        if (!PwdUtils.isLengthValid(password, LoginConfig.isLoggedIn())) {
            showError(getString(R.string.one_login_password_invalid, PwdUtils.getMinLength()));
            return false;
        }
        if (!PwdUtils.isFormatValid(password)) {
            showError(R.string.one_login_password_format_invalid);
            return false;
        }
        return true;
    }

    @Override
    public String getOldPwd() {
        if (oldPwdEt != null) {
            return oldPwdEt.getText().toString();
        }
        return null;
    }

    @Override
    public String getNewPwd() {
        if (newPwdEt != null) {
            return newPwdEt.getText().toString();
        }
        return null;
    }

    @Override
    public boolean isInputValid() {
        return !com.didi.sdk.util.TextUtil.isEmpty(getOldPwd())
                && !com.didi.sdk.util.TextUtil.isEmpty(getNewPwd());
    }

    public void showErrorDialog() {
        com.didi.unifylogin.utils.DialogHelper.showErrorDialog(tag, callback);
    }

    /**
     * Subclasses can override this to supply another presenter for createPresenter.
     */
    protected IResetPwdPresenter newPresenter() {
        return new ResetPwdPresenter(this, tag);
    }

    /**
     * Flips the new-password field between masked and clear text. The cursor's end position is
     * saved before the transformation method changes and restored after, so the cursor stays where
     * the user left it. The eye icon and newPwdVisible are updated together, and the logged action
     * is "sw" when the text is now shown and "hide" when it is now masked.
     */
    class NewPwdToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (newPwdVisible) {
                int position = newPwdEt.getSelectionEnd();
                newPwdEt.setTransformationMethod(new PasswordTransformationMethod());
                newPwdEt.setSelection(position);
                newPwdEyeIv.setBackgroundResource(R.drawable.one_login_pwd_eye_hidden);
                newPwdVisible = false;
            } else {
                int position = newPwdEt.getSelectionEnd();
                newPwdEt.setTransformationMethod(null);
                newPwdEt.setSelection(position);
                newPwdEyeIv.setBackgroundResource(R.drawable.one_login_pwd_eye_show);
                newPwdVisible = true;
            }

            new EventTracker("tone_p_x_pswdchge_new_display_ck").addParam("Actionid", newPwdVisible ? "sw" : "hide").send();
        }
    }

    class NewPwdTextWatcher extends TextWatcherAdapter {

        @Override
        public void afterTextChanged(Editable s) {
            if (com.didi.sdk.util.TextUtil.isEmpty(s.toString())) {
                newPwdEyeIv.setVisibility(View.GONE);
            } else {
                newPwdEyeIv.setVisibility(View.VISIBLE);
            }
            updateButtonEnabled(submitBtn);
        }
    }

    class OldPwdTextWatcher extends TextWatcherAdapter {

        @Override
        public void afterTextChanged(Editable s) {
            if (com.didi.sdk.util.TextUtil.isEmpty(s.toString())) {
                oldPwdEyeIv.setVisibility(View.GONE);
            } else {
                oldPwdEyeIv.setVisibility(View.VISIBLE);
            }
            updateButtonEnabled(submitBtn);
        }
    }

    /**
     * Mirrors NewPwdToggleListener for the old field, using oldPwdVisible and the same cursor
     * handling; only the event name differs.
     */
    class OldPwdToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (oldPwdVisible) {
                int position = oldPwdEt.getSelectionEnd();
                oldPwdEt.setTransformationMethod(new PasswordTransformationMethod());
                oldPwdEt.setSelection(position);
                oldPwdEyeIv.setBackgroundResource(R.drawable.one_login_pwd_eye_hidden);
                oldPwdVisible = false;
            } else {
                int position = oldPwdEt.getSelectionEnd();
                oldPwdEt.setTransformationMethod(null);
                oldPwdEt.setSelection(position);
                oldPwdEyeIv.setBackgroundResource(R.drawable.one_login_pwd_eye_show);
                oldPwdVisible = true;
            }

            new EventTracker("tone_p_x_pswdchge_old_display_ck").addParam("Actionid", oldPwdVisible ? "sw" : "hide").send();
        }
    }

}
