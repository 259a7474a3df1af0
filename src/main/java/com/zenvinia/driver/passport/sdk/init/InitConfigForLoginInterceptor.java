/*
 * Serves as the unified login SDK's interceptor. When the SDK hands over a ticket, it reads the
 * phone and token from LoginStore and sends the ticket and token to LoginApi.login. The reply is
 * turned into two outcomes: the SDK's InterceptCallback hears success or failure, while the app's
 * PassportInitializer.LoginCallback gets the login data, a failure notice or a jump URL. A private
 * ResultCallback links the network handler to the SDK callback.
 */
package com.zenvinia.driver.passport.sdk.init;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.ResponseCallback;
import com.didi.unifylogin.api.LoginStore;
import com.didi.unifylogin.listener.LoginListeners;
import com.zenvinia.driver.passport.PassportConstants;
import com.zenvinia.driver.passport.api.LoginApi;
import com.zenvinia.driver.passport.model.LoginResponse;
import com.zenvinia.driver.passport.sdk.helper.LoginSdkHelper;
import com.zenvinia.driver.util.StringUtil;

class InitConfigForLoginInterceptor implements LoginListeners.LoginInterceptor {
    /**
     * May be null; every use is guarded, so the SDK callback is still answered without it.
     */
    private PassportInitializer.LoginCallback mLoginCallback;

    public InitConfigForLoginInterceptor(PassportInitializer.LoginCallback loginCallback) {
        this.mLoginCallback = loginCallback;
    }

    @Override
    public void onIntercept(String ticket, FragmentActivity activity, LoginListeners.InterceptCallback callback) {
        final LoginListeners.InterceptCallback interceptCallback = callback;
        // The phone is not sent in the request; it is only passed through to onLoginSuccess.
        requestLogin(LoginStore.getInstance().getPhone(), ticket, LoginStore.getInstance().getToken(), new ResultCallback() {
            @Override
            public void onSuccess() {
                // A null SDK callback is tolerated and the result is then dropped.
                if (interceptCallback != null) {
                    interceptCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (interceptCallback != null) {
                    interceptCallback.onFailure(code, message);
                }
            }
        });
    }

    private void requestLogin(final String phone, final String ticket, final String token, final ResultCallback resultCallback) {
        new LoginApi().login(ticket, token, new ResponseCallback<LoginResponse>() {
            @Override
            public void onSuccess(String tag, LoginResponse loginResponse) {
                if (loginResponse == null) {
                    // A null body fails with code 0 and the default message, and the app callback
                    // is not told.
                    resultCallback.onFailure(0, PassportConstants.DEFAULT_ERROR_MESSAGE);
                } else if (loginResponse.errno == 0) {
                    // The app callback receives the login data before the SDK is told of success.
                    if (InitConfigForLoginInterceptor.this.mLoginCallback != null) {
                        InitConfigForLoginInterceptor.this.mLoginCallback.onLoginSuccess(phone, ticket, token, loginResponse);
                    }
                    resultCallback.onSuccess();
                } else if (loginResponse.errno != 2172) {
                    if (InitConfigForLoginInterceptor.this.mLoginCallback != null) {
                        InitConfigForLoginInterceptor.this.mLoginCallback.onLoginFailed();
                    }
                    resultCallback.onFailure(0, loginResponse.errmsg);
                } else {
                    // errno 2172: the response carries a page to open instead of a finished login
                    LoginSdkHelper.reset();
                    // In this branch neither ResultCallback method runs; onJump with the reply's
                    // URL is the only outcome.
                    if (InitConfigForLoginInterceptor.this.mLoginCallback != null) {
                        InitConfigForLoginInterceptor.this.mLoginCallback.onJump(loginResponse.mUrl);
                    }
                }
            }

            @Override
            public void onFailure(String tag, BaseNetResponse baseNetResponse) {
                if (baseNetResponse != null) {
                    // An empty server errmsg is replaced by the default message.
                    resultCallback.onFailure(0, StringUtil.isEmpty(baseNetResponse.errmsg) ? PassportConstants.DEFAULT_ERROR_MESSAGE : baseNetResponse.errmsg);
                }
            }
        });
    }

    /**
     * Lets requestLogin report results without depending on the SDK's callback type.
     */
    private interface ResultCallback {
        void onSuccess();

        void onFailure(int code, String message);
    }
}
