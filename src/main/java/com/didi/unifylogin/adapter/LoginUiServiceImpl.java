/*
 * Hands each page setting to LoginPreferences' static setters; this object keeps nothing, so any
 * instance of it can be used.
 */
package com.didi.unifylogin.adapter;

import com.didi.unifylogin.config.LoginPreferences;

/** On LoginPreferences. */
public class LoginUiServiceImpl implements LoginUiService {
    @Override
    public void setLaw(String name, String url) {
        LoginPreferences.setLaw(name, url);
    }

    @Override
    public void setOneKeyTitle(String title) {
        LoginPreferences.setOneKeyTitle(title);
    }

    @Override
    public void setShowBackButton(boolean show) {
        LoginPreferences.setShowBackButton(show);
    }
}
