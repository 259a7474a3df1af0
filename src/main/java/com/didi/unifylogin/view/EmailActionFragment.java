/*
 * An InfoActionFragment for the email action state that hides both the primary and secondary
 * actions once the base data is bound.
 */
package com.didi.unifylogin.view;

import com.didi.unifylogin.utils.LoginState;

public class EmailActionFragment extends InfoActionFragment {

    @Override
    protected void bindData() {
        super.bindData();
        setPrimaryActionVisible(false);
        setSecondaryActionVisible(false);
    }

    @Override
    public LoginState getLoginState() {
        return LoginState.STATE_EMAIL_ACTION;
    }
}
