package com.zenvinia.driver.passport;

import android.content.Context;
import android.os.Bundle;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.unifylogin.adapter.LoginActionServiceImpl;

/** Signing out and the account pages, for the app's pages and hybrid modules. */
public final class LoginManager {
    private LoginManager() {
    }

    /**
     * Signs out: the login SDK and the passport forget the session, the app forgets the driver
     * (its login listeners hear it), and sign-in opens again on a fresh task.
     */
    public static void logout(Bundle bundle) {
        Context c = AppContextProvider.getInstance().getContext();
        new LoginActionServiceImpl().logout(c, null);
        com.didi.sdk.foundation.passport.PassportManager.getInstance().clearLoginInfo(bundle);
        UserInfoProvider.getInstance().loginWithClearActivityStack(true);
    }

    /** Opens sign-in (clearStack: nothing stays below it). */
    public static void login(Context context, boolean clearStack) {
        new LoginActionServiceImpl().go2Login(context, clearStack);
    }

    public static void changePhone() {
        new LoginActionServiceImpl().go2ChangeCell(AppContextProvider.getInstance().getContext());
    }

    public static void modifyPassword(Context context) {
        new LoginActionServiceImpl().go2ModifyPassword(context);
    }

    public static boolean isLogin() {
        return com.didi.sdk.foundation.passport.PassportManager.isLogin();
    }
}
