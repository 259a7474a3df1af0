/*
 * A prompt page whose confirm button moves the login flow to the new-code state and records two
 * tap events; its texts and list come from AbsPromptFragment.
 */
package com.didi.unifylogin.view;

import android.view.View;

import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;

public class ConfirmSnatchCellFragment extends AbsPromptFragment {
    @Override
    public LoginState getLoginState() {
        return LoginState.STATE_CONFIRM_SNATCH;
    }

    @Override
    public void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state change is requested before either event is sent.
                presenter.onStateChanged(LoginState.STATE_NEW_CODE);
                new EventTracker("tone_p_x_phoechge_change_ck").send();
                new EventTracker("tone_p_x_login_confm_ck").send();
            }
        });
    }
}
