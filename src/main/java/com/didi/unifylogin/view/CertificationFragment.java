/*
 * Runs the identity check page where the user enters a pass card number, a name and an id number.
 * The presenter is picked by the messenger's scene: the forgot-password scene gets
 * ForgetPwdPresenterImpl, every other scene CertificationPresenterImpl. Each edit refreshes the
 * next button through the base class's updateNextButton, and a tap either shows a toast when a
 * visible field is empty or asks the presenter to verify, which reads the inputs back through
 * getCodeText, getNameText and getIdText.
 */
package com.didi.unifylogin.view;

import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.presenter.LoginCallback;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.country.CountryManager;
import com.didi.unifylogin.presenter.CertificationPresenterImpl;
import com.didi.unifylogin.presenter.ForgetPwdPresenterImpl;
import com.didi.unifylogin.presenter.contract.CertificationPresenter;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.common.TextWatcherAdapter;
import com.didi.unifylogin.utils.customview.LoginNextButton;
import com.didi.unifylogin.view.contract.CertificationView;

public class CertificationFragment extends AbsLoginBaseFragment implements CertificationView {
    TextView tipView;
    LoginNextButton nextButton;
    EditText codeEditText;
    EditText nameEditText;
    EditText idEditText;
    TextView errorHintView;
    TextView descView;

    @Override
    protected LoginCallback createPresenter() {
        return createCertificationPresenter();
    }

    protected CertificationPresenter createCertificationPresenter() {
        // Both branches return a CertificationPresenter, so the later casts of presenter to that
        // type hold.
        switch (messenger.getScene()){
            case SCENE_FORGETPWD:
                return new ForgetPwdPresenterImpl(this, context);
            default:
                return new CertificationPresenterImpl(this, context);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_certification_fragment, container, false);
        // titleView is inherited from the base fragment; the subtitle view fills that role here.
        titleView = (TextView) view.findViewById(R.id.tv_subtitle);
        codeEditText = (EditText) view.findViewById(R.id.et_pass_card_number);
        nameEditText = (EditText) view.findViewById(R.id.et_name);
        idEditText = (EditText) view.findViewById(R.id.et_id);
        nextButton = (LoginNextButton) view.findViewById(R.id.btn_next);
        errorHintView = (TextView) view.findViewById(R.id.tv_error_hint);
        tipView = (TextView) view.findViewById(R.id.tv_certification_tip);
        descView = (TextView) view.findViewById(R.id.tv_desc);
        return view;
    }

    @Override
    public void bindListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When context is null the condition is false, so verify runs even with empty
                // fields.
                if (!isInputValid() && context != null) {
                    showToast(context.getString(R.string.login_unify_error_certification_input));
                } else {
                    CertificationPresenter presenter = (CertificationPresenter) CertificationFragment.this.presenter;
                    presenter.verify();
                    new EventTracker("tone_p_x_login_confm_ck").send();
                }
            }
        });
        // Each field gets its own watcher, and all three refresh the same button.
        nameEditText.addTextChangedListener(new InputWatcher());
        codeEditText.addTextChangedListener(new InputWatcher());
        idEditText.addTextChangedListener(new InputWatcher());
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Keeps the layout's description unless the messenger supplies one.
        if(!TextUtils.isEmpty(messenger.getDescText())){
            descView.setText(messenger.getDescText());
        }
        // For the country whose id is 156 the name field and error hint are hidden and another tip
        // is shown; since checkInputs skips hidden fields, the name is then not required.
        if(CountryManager.getInstance().getCurrentCountry() != null && CountryManager.getInstance().getCurrentCountry().country_id == 156){
            nameEditText.setVisibility(View.GONE);
            errorHintView.setVisibility(View.GONE);
            tipView.setText(getText(R.string.login_unify_certification_desc_tips_china));
        }
    }

    @Override
    public LoginState getLoginState() {
        return LoginState.STATE_CERTIFICATION;
    }

    @Override
    public String getCodeText() {
        if (codeEditText != null) {
            // Trimmed, so a field of only spaces yields "" here even though checkInputs, which
            // tests the untrimmed text, counts it as filled.
            return codeEditText.getText().toString().trim();
        }
        // Null only when the view was never bound.
        return null;
    }

    @Override
    public String getNameText() {
        if (nameEditText != null) {
            return nameEditText.getText().toString().trim();
        }
        return null;
    }

    @Override
    public String getIdText() {
        if (idEditText != null) {
            return idEditText.getText().toString().trim();
        }
        return null;
    }

    @Override
    public FragmentBgStyle getBackgroundStyle() {
        return FragmentBgStyle.DEFAULT_STYLE;
    }

    @Override
    public boolean isInputValid() {
        return checkInputs();
    }

    /**
     * Overrides the base behaviour with nothing, so this page gets no scroll adjustment.
     */
    @Override
    protected void adjustScroll(ScrollView scrollerView) {
    }

    private boolean checkInputs() {
        // Every non-null, visible field must be non-empty and hidden fields are ignored; e.g. with
        // the name hidden, code "A1" and an empty id give false.
        boolean valid = true;
        if (codeEditText != null) {
            if (codeEditText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(codeEditText.getText())) {
                valid = false;
            }
        }

        if (nameEditText != null) {
            if (nameEditText != null && nameEditText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(nameEditText.getText())) {
                valid = false;
            }
        }

        if (idEditText != null) {
            if (idEditText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(idEditText.getText())) {
                valid = false;
            }
        }
        return valid;
    }

    class InputWatcher extends TextWatcherAdapter {

        /**
         * Runs after each change in any of the three fields, whatever the new text is.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            updateNextButton(CertificationFragment.this.nextButton);
        }
    }
}
