package com.didi.unifylogin.adapter;

/** Changes to the login SDK's store from the app. */
public interface LoginStoreService {
    void setPhone(String phone);

    void clear();
}
