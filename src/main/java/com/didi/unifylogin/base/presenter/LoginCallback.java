/*
 * Callback through which the login flow reports state changes and resets.
 */
package com.didi.unifylogin.base.presenter;

import com.didi.unifylogin.utils.LoginState;

/**
 * 登录流程变化点回调
 */
public interface LoginCallback {
    /**
     * 登录状态变化
     */
    void onStateChanged(LoginState state);

    void onReset();
}
