package com.didi.unifylogin.listener;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/** What the app can hear from, and plug into, the login flow. */
public final class LoginListeners {
    private LoginListeners() {
    }

    /** Runs after the passport signed the user in and before the flow ends (the app's own sign-in). */
    public interface LoginInterceptor {
        void onIntercept(String ticket, FragmentActivity activity, InterceptCallback callback);
    }

    /** The interceptor's answer: go on, or fail with a message (the flow stays on its page). */
    public interface InterceptCallback {
        void onSuccess();

        void onFailure(int code, String message);
    }

    /** The flow ended signed in, or was left. */
    public interface LoginListener {
        void onSuccess(Activity activity, String token);

        void onCancel();
    }

    /** The user signed out. */
    public interface LoginOutListener {
        void onSuccess();
    }

    /** The app's language (e.g. "zh-cn"). */
    public interface LanguageListener {
        String getLanguage();
    }
}
