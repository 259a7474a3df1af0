package com.didi.unifylogin.adapter;

/** How the app wants the login pages. */
public interface LoginUiService {
    void setLaw(String name, String url);

    void setOneKeyTitle(String title);

    void setShowBackButton(boolean show);
}
