package com.didi.sdk.business.api;

import android.text.TextUtils;

/** Colours of the app's theme that cards fall back to (remote config "theme_default_bg", else light grey). */
public final class ThemeProvider {
    private static final ThemeProvider INSTANCE = new ThemeProvider();
    private static final String DEFAULT_BACKGROUND = "#F5F5F5";

    public static ThemeProvider getInstance() {
        return INSTANCE;
    }

    private ThemeProvider() {
    }

    /** "#rrggbb" of a tag or card without a colour of its own. */
    public String getDefaultBackgroundColor() {
        String c = AppConfig.getInstance().getRemoteConfig().getString("theme_default_bg");
        return TextUtils.isEmpty(c) ? DEFAULT_BACKGROUND : c;
    }
}
