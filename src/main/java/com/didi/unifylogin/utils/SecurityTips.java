package com.didi.unifylogin.utils;

/** A security note the app may show on the login page (none by default). */
public final class SecurityTips {
    private static volatile String text;

    private SecurityTips() {
    }

    public static void setText(String t) {
        text = t;
    }

    public static boolean isShow() {
        return text != null && !text.isEmpty();
    }

    public static String getText() {
        return text;
    }
}
