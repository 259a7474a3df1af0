/*
 * Registers app callbacks with the login SDK: listeners for sign-in and sign-out, and interceptors
 * for sign-in; only sign-in listeners can be removed through this interface.
 */
package com.didi.unifylogin.adapter;

import com.didi.unifylogin.listener.LoginListeners;

/** Where the app plugs into the login SDK. */
public interface LoginListenerService {
    void addLoginListener(LoginListeners.LoginListener listener);

    void removeLoginListener(LoginListeners.LoginListener listener);

    void addLoginInterceptor(LoginListeners.LoginInterceptor interceptor);

    void addLoginOutListener(LoginListeners.LoginOutListener listener);
}
