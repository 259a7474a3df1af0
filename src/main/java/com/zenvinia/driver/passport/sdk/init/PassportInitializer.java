package com.zenvinia.driver.passport.sdk.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.sdk.business.api.ActivityService;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.foundation.passport.PassportManager;
import com.didi.unifylogin.api.LoginStore;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;
import com.zenvinia.driver.passport.model.LoginResponse;

/**
 * Plugs the app into the login SDK, once: the app's own sign-in (dLogin) runs when the passport
 * has signed the user in; its answer is kept in PassportManager; when the flow ends signed in the
 * app starts over from its start page (splash, then home).
 */
public final class PassportInitializer {
    /** What the app's sign-in step reports. */
    public interface LoginCallback {
        void onLoginSuccess(String phone, String ticket, String token, LoginResponse response);

        void onLoginFailed();

        void onJump(String url);
    }

    private static volatile boolean inited;

    private PassportInitializer() {
    }

    public static synchronized void init(final Context context) {
        if (inited || context == null) {
            return;
        }
        inited = true;
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        com.didi.unifylogin.app.AppContext.init(app);
        PassportManager.setContext(app);
        ListenerManager.addLoginInterceptor(new InitConfigForLoginInterceptor(new LoginCallback() {
            @Override
            public void onLoginSuccess(String phone, String ticket, String token, LoginResponse response) {
                PassportManager.getInstance().saveLogin(phone, ticket, token, LoginStore.getInstance().getUid(), response);
            }

            @Override
            public void onLoginFailed() {
                PassportManager.getInstance().clearLoginInfo(null);
            }

            @Override
            public void onJump(String url) {
                if (url != null && !url.isEmpty()) {
                    WebNavigator.getInstance().openUrl(app, url);
                }
            }
        }));
        ListenerManager.addLoginListener(new LoginListeners.LoginListener() {
            @Override
            public void onSuccess(Activity activity, String token) {
                Intent start = ActivityService.getInstance().getStartIntent(activity);
                if (start != null) {
                    start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(start);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
