package com.zenvinia.driver.bridge;

import android.content.Context;

import com.didi.sdk.business.api.LoginStateService;
import com.zenvinia.driver.passport.LoginManager;

/** The registered login service: sign-in, change of phone number and password, through the passport layer. */
public class LoginStateListener implements LoginStateService {

    @Override
    public void login(Context context, boolean clearStack) {
        LoginManager.login(context, clearStack);
    }

    @Override
    public void changePhoneNumber(Context context) {
        LoginManager.changePhone();
    }

    @Override
    public void modifyPassword(Context context) {
        LoginManager.modifyPassword(context);
    }
}
