package com.didi.unifylogin.adapter;

/** Who is signed in to the login SDK. */
public interface LoginInfoService {
    boolean isLoggedIn();

    String getToken();

    long getUid();

    String getPhone();
}
