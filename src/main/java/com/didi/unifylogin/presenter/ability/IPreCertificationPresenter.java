/*
 * Presenter contract with two calls: start certification toward a redirect URL, and refresh the
 * status.
 */
package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

public interface IPreCertificationPresenter extends ILoginBasePresenter {
    void startCertification(String redirectUrl);

    void refreshStatus();
}
