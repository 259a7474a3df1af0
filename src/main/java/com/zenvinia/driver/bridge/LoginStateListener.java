package com.zenvinia.driver.bridge;

import android.content.Context;

import com.didi.sdk.business.api.LoginStateService;
import com.didi.unifylogin.adapter.LoginActionServiceImpl;

/**
 * The app's sign-in screens (LoginStateService in ServiceRegistry): sign-in and the account pages
 * of the login SDK. UserInfoProvider.loginWithClearActivityStack, changePhoneNumber and
 * modifyPassword come here.
 */
public class LoginStateListener implements LoginStateService {
    @Override
    public void login(Context context, boolean clearStack) {
        new LoginActionServiceImpl().go2Login(context, clearStack);
    }

    @Override
    public void changePhoneNumber(Context context) {
        new LoginActionServiceImpl().go2ChangeCell(context);
    }

    @Override
    public void modifyPassword(Context context) {
        new LoginActionServiceImpl().go2ModifyPassword(context);
    }
}
