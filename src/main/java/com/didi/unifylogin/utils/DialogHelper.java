package com.didi.unifylogin.utils;

/** Error reporting of the login pages. */
public final class DialogHelper {
    private DialogHelper() {
    }

    /** Logs an error of a page (the page shows it itself). */
    public static void showErrorDialog(Object tag, Object callback) {
        LoginLogger.log(tag + ": error" + (callback == null ? "" : " (" + callback + ")"));
    }
}
