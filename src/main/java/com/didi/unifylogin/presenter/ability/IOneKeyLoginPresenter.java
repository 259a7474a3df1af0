/*
 * Presenter contract for a one-key page: it lists third-party logins, starts one-key login, or
 * logs in through a chosen model.
 */
package com.didi.unifylogin.presenter.ability;

import com.didi.thirdpartylogin.base.ThirdPartyLoginBase;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

import java.util.List;

public interface IOneKeyLoginPresenter extends ILoginBasePresenter {
    List<ThirdPartyLoginBase> getThirdPartyLogins();

    void oneKeyLogin();

    void thirdPartyLogin(ThirdPartyLoginBase model);
}
