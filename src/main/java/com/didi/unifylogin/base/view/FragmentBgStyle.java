package com.didi.unifylogin.base.view;

/** How a login page's background looks. */
public enum FragmentBgStyle {
    DEFAULT_STYLE, LOGIN_STYLE, ONE_KEY_LOGIN_STYLE
}
