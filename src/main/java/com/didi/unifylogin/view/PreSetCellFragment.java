/*
 * Tells the user the account's old phone number may be changed and shows that number masked from
 * the messenger. Confirming moves the flow to the new-phone state. Only changeState is needed from
 * the plain BaseLoginPresenter.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.presenter.BaseLoginPresenter;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginLogger;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.input.PhoneUtils;

public class PreSetCellFragment extends AbsLoginBaseFragment {

    protected Button nextButton;

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.uf_frag_pre_setcell, container, false);
        titleText = root.findViewById(R.id.title_tv);
        descText = root.findViewById(R.id.desc_tv);
        nextButton = root.findViewById(R.id.login_next_btn);
        // The description is filled during inflation, so the messenger must already hold the cell
        // by then. The masked number is formatted into the string resource.
        descText.setText(getString(R.string.login_unify_maychange_oldphone, PhoneUtils.maskPhone(messenger.getCell())));
        return root;
    }

    @Override
    public void initListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginLogger.log(tag + " nextBtn click");
                // Moves to the new-phone state before the confirm event is sent.
                presenter.changeState(LoginState.STATE_NEW_PHONE);
                new EventTracker("tone_p_x_login_confm_ck").send();
            }
        });
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_PRE_SET_CELL;
    }

    @Override
    protected ILoginBasePresenter onCreatePresenter() {
        // A generic presenter is enough here, since this screen only calls changeState.
        return new BaseLoginPresenter<>(this, context);
    }

    @Override
    public FragmentBgStyle getBgStyle() {
        return FragmentBgStyle.DEFAULT_STYLE;
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }
}
