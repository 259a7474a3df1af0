package com.didi.unifylogin.base.flow;

import com.didi.unifylogin.base.view.AbsLoginBaseActivity;
import com.didi.unifylogin.base.view.contract.LoginView;
import com.didi.unifylogin.utils.LoginLogger;
import com.didi.unifylogin.utils.LoginState;

/** Moves the flow from one page to another (the host shows the new page, the old one stays behind). */
public final class StateNavigator {
    private StateNavigator() {
    }

    public static void navigate(LoginState from, LoginState to, LoginView view) {
        if (to == null || view == null) {
            return;
        }
        LoginLogger.log("navigate " + from + " -> " + to);
        AbsLoginBaseActivity a = view.getBaseActivity();
        if (a != null) {
            a.transform(to, from != null);
        }
    }
}
