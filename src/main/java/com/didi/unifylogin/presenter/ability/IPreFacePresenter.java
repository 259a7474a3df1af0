/*
 * Presenter contract that adds a single call, which starts the face step.
 */
package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

public interface IPreFacePresenter extends ILoginBasePresenter {
    void startFace();
}
