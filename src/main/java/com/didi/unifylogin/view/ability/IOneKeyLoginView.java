/*
 * Declares what a one-key login screen must report to its presenter: whether the law agreement is
 * ticked, whether no third-party logins exist, and the agreement text.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.contract.LoginView;

public interface IOneKeyLoginView extends LoginView {
    boolean isLawChecked();

    boolean isThirdPartyEmpty();

    void checkLaw();

    android.text.SpannableStringBuilder buildLawContent();
}
