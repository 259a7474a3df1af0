/*
 * Stores the app's login interceptors, login listeners and logout listeners in static
 * copy-on-write lists, plus one language listener. Presenters iterate these lists, and a listener
 * may add or remove entries during that loop without breaking it, because each change copies the
 * array. Each add method ignores null and anything already registered, so a listener is called at
 * most once per event.
 */
package com.didi.unifylogin.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners and interceptors the app registered with the login flow. */
public final class ListenerManager {
    private static final List<LoginListeners.LoginInterceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();
    private static final List<LoginListeners.LoginListener> LOGIN = new CopyOnWriteArrayList<>();
    private static final List<LoginListeners.LoginOutListener> LOGOUT = new CopyOnWriteArrayList<>();
    /**
     * Unlike the lists, there is only one language listener; setting it replaces the previous one,
     * and null clears it.
     */
    private static volatile LoginListeners.LanguageListener languageListener;

    private ListenerManager() {
    }

    public static void addLoginInterceptor(LoginListeners.LoginInterceptor i) {
        // The contains check makes repeated registration harmless. Check and add are two separate
        // steps, so two threads adding the same object at once could both pass the check.
        if (i != null && !INTERCEPTORS.contains(i)) {
            INTERCEPTORS.add(i);
        }
    }

    public static void removeLoginInterceptor(LoginListeners.LoginInterceptor i) {
        // Removing an object that was never added does nothing.
        INTERCEPTORS.remove(i);
    }

    public static List<LoginListeners.LoginInterceptor> getLoginInterceptors() {
        // Returns the live list itself, so callers see later changes and can modify it directly.
        return INTERCEPTORS;
    }

    public static void addLoginListener(LoginListeners.LoginListener l) {
        if (l != null && !LOGIN.contains(l)) {
            LOGIN.add(l);
        }
    }

    public static void removeLoginListener(LoginListeners.LoginListener l) {
        LOGIN.remove(l);
    }

    public static List<LoginListeners.LoginListener> getLoginListeners() {
        return LOGIN;
    }

    public static void addLoginOutListener(LoginListeners.LoginOutListener l) {
        if (l != null && !LOGOUT.contains(l)) {
            LOGOUT.add(l);
        }
    }

    public static void removeLoginOutListener(LoginListeners.LoginOutListener l) {
        LOGOUT.remove(l);
    }

    public static List<LoginListeners.LoginOutListener> getLoginOutListeners() {
        return LOGOUT;
    }

    public static LoginListeners.LanguageListener getLanguageListener() {
        return languageListener;
    }

    public static void setLanguageListener(LoginListeners.LanguageListener l) {
        languageListener = l;
    }
}
