package com.didi.unifylogin.base.presenter;

import com.didi.unifylogin.utils.LoginState;

/** A login page's presenter: it moves the flow to other pages. */
public interface ILoginBasePresenter extends LoginCallback {
    /** Goes to another page of the flow. */
    default void changeState(LoginState state) {
        onStateChanged(state);
    }

    /** Same as changeState. */
    default void goToState(LoginState state) {
        onStateChanged(state);
    }
}
