package com.didi.unifylogin.adapter;

import android.content.Context;

import com.didi.unifylogin.listener.LoginListeners;

/** Opens the login SDK's flows: sign in, and the account pages of a signed-in user. */
public interface LoginActionService {
    void go2Login(Context context, boolean clearStack);

    void go2ChangeCell(Context context);

    void go2ModifyPassword(Context context);

    void go2SetEmail(Context context);

    void go2Certification(Context context);

    void go2CancelAccount(Context context);

    /** Signs out at the passport, forgets the sign-in, tells the logout listeners. */
    void logout(Context context, LoginListeners.LoginOutListener listener);
}
