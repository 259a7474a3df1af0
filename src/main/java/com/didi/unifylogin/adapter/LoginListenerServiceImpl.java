/*
 * Passes each registration straight to ListenerManager's static methods, so registrations are
 * shared by the whole process rather than held by this instance.
 */
package com.didi.unifylogin.adapter;

import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;

/** Through ListenerManager. */
public class LoginListenerServiceImpl implements LoginListenerService {
    @Override
    public void addLoginListener(LoginListeners.LoginListener listener) {
        ListenerManager.addLoginListener(listener);
    }

    @Override
    public void removeLoginListener(LoginListeners.LoginListener listener) {
        ListenerManager.removeLoginListener(listener);
    }

    @Override
    public void addLoginInterceptor(LoginListeners.LoginInterceptor interceptor) {
        ListenerManager.addLoginInterceptor(interceptor);
    }

    @Override
    public void addLoginOutListener(LoginListeners.LoginOutListener listener) {
        // Listeners added here are the ones LoginActionServiceImpl.logout notifies, before it
        // notifies the caller's own listener.
        ListenerManager.addLoginOutListener(listener);
    }
}
