/*
 * Shows the account's current email and its verification state, and lets the user go on to enter a
 * new email, request a verification email, or skip. initView hides both the info and loading
 * panels and asks the presenter for the email info. The presenter answers through showLoading and
 * showEmailStatus, which swap the two panels. showEmailStatus reads the email from the shared
 * loginModel, so the model must hold the current email before the presenter calls it. Clicks go
 * back to the presenter as a state change or a send request, and each display or click is reported
 * through EventTracker.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.unifylogin.base.presenter.LoginCallback;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.presenter.PreSetEmailPresenter;
import com.didi.unifylogin.presenter.contract.IPreSetEmailPresenter;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.contract.IPreSetEmailView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PreSetEmailFragment extends AbsLoginBaseFragment implements IPreSetEmailView {

    TextView verifyTv;
    TextView emailStatusTv;
    Button bindEmailBtn;
    LinearLayout emailInfoLayout;
    LinearLayout loadingLayout;
    Button skipBtn;

    @Override
    protected LoginCallback createPresenter() {
        return newPresenter();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflated against the container without attaching, so layout_* attributes on the XML root are applied.
        View view = inflater.inflate(R.layout.one_login_email_set_page_view, container, false);
        emailInfoLayout = (LinearLayout) view.findViewById(R.id.email_page);
        loadingLayout = view.findViewById(R.id.loading_layout);
        verifyTv = (TextView) view.findViewById(R.id.set_verify_text);
        bindEmailBtn = view.findViewById(R.id.login_submit_commit);
        titleView = view.findViewById(R.id.main_title);
        subtitleView = view.findViewById(R.id.sub_title);
        emailStatusTv = view.findViewById(R.id.email_status_tv);
        skipBtn = view.findViewById(R.id.skip_btn);
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        // Both panels start hidden so nothing stale shows before the presenter calls showLoading
        // or showEmailStatus; the request is sent only after the views are set.
        emailInfoLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        ((IPreSetEmailPresenter) presenter).requestEmailInfo();
    }

    @Override
    public void bindListeners() {
        // Moves the flow to the new-email state whether or not an email is already set; only the
        // button text differs between those cases.
        bindEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IPreSetEmailPresenter) presenter).goToState(LoginState.STATE_NEW_EMAIL);
            }
        });

        verifyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IPreSetEmailPresenter) presenter).sendVerifyEmail();
                new EventTracker("tone_p_x_email_verify_ck").send();
            }
        });

        // Skip leaves the email page without setting an email: the next page of the flow, or the end.
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });
    }

    @Override
    public void showEmailStatus(int verifyCode, long verifyTime) {
        loadingLayout.setVisibility(View.GONE);
        emailInfoLayout.setVisibility(View.VISIBLE);
        // With no email, the subtitle uses a fixed string in place of the address, and the title
        // and button switch to their first-email variants.
        setSubTitle(com.didi.sdk.util.TextUtil.isEmpty(loginModel.getEmail()) ? getString(R.string.one_login_title_from_email_list) : loginModel.getEmail());
        setTitle(com.didi.sdk.util.TextUtil.isEmpty(loginModel.getEmail()) ? getString(R.string.one_login_pre_set_first_email_subtitle) : getString(R.string.one_login_pre_set_email_subtitle));
        bindEmailBtn.setText(com.didi.sdk.util.TextUtil.isEmpty(loginModel.getEmail()) ? getString(R.string.one_login_pre_set_first_email_button) : getString(R.string.one_login_pre_set_email_button));
        String status;
        if (verifyCode == 1) {
            verifyTv.setVisibility(View.GONE);
            // verifyTime goes through formatDate, so a time of zero or less puts an empty date
            // into the status text.
            emailStatusTv.setText(getString(R.string.one_login_verify_email_status, formatDate(verifyTime)));
            status = "verifyed";
        } else {
            if (!com.didi.sdk.util.TextUtil.isEmpty(loginModel.getEmail())) {
                verifyTv.setVisibility(View.VISIBLE);
                emailStatusTv.setText(getString(R.string.one_login_send_verify_email));
                status = "verify";
            } else {
                verifyTv.setVisibility(View.GONE);
                emailStatusTv.setText(getString(R.string.one_login_pre_set_email_title));
                status = "no";
            }
        }

        // Sent on every call, so each time the presenter refreshes the status one display event is
        // recorded.
        new EventTracker("tone_p_x_email_edit_sw").addParam("status", status).send();
    }

    @Override
    public void showVerifyDialog() {
        // The dialog's single button only records a click event; the show event below is sent as
        // soon as the dialog is requested.
        showInfoDialog(getString(R.string.one_login_verify_title), getString(R.string.one_login_verify_subtitle),getString(R.string.one_login_verify_known), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventTracker("tone_p_x_email_verifyconfirm_ck").send();
            }
        });

        new EventTracker("tone_p_x_email_verifyconfirm_sw").send();
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        emailInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public LoginState getLoginState() {
        return LoginState.STATE_PRE_SET_EMAIL;
    }

    /**
     * Overriding this lets a subclass supply a different presenter; createPresenter returns
     * whatever it gives.
     */
    protected IPreSetEmailPresenter newPresenter() {
        return new PreSetEmailPresenter(this, tag);
    }

    /**
     * Treats createTime as seconds since the epoch, multiplying by 1000 for Date's milliseconds,
     * and formats it as year-month-day in the default time zone. Input of zero or less returns an
     * empty string, and any exception is printed and also yields an empty string.
     */
    public static String formatDate(long createTime) {
        if (createTime <= 0) {
            return "";
        }
        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            result = sdf.format(new Date(createTime * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public FragmentBgStyle getBgStyle() {
        return FragmentBgStyle.DEFAULT_STYLE;
    }
}
