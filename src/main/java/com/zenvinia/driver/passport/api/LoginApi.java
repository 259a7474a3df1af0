package com.zenvinia.driver.passport.api;

import com.didi.sdk.foundation.net.ResponseCallback;
import com.didi.sdk.foundation.passport.api.PassportApi;
import com.zenvinia.driver.passport.model.LoginResponse;

/** The app's sign-in (dLogin): the passport ticket in, the driver's info and token out. */
public class LoginApi {
    public void login(String ticket, String token, ResponseCallback<LoginResponse> callback) {
        new PassportApi().login(ticket, com.didi.unifylogin.api.LoginStore.getInstance().getPhone(), callback);
    }
}
