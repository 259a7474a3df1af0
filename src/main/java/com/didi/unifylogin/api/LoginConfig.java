package com.didi.unifylogin.api;

import com.didi.unifylogin.store.AppContext;

/** Settings of the login SDK that the app may change. */
public final class LoginConfig {
    private static volatile boolean riskVerifyEnabled;
    private static volatile LoginRiskChecker riskChecker;
    private static volatile String passportBaseUrl;

    private LoginConfig() {
    }

    public static boolean isLoggedIn() {
        return AppContext.getInstance().isLoggedIn();
    }

    public static boolean isRiskVerifyEnabled() {
        return riskVerifyEnabled && riskChecker != null;
    }

    public static void setRiskChecker(LoginRiskChecker checker, boolean enabled) {
        riskChecker = checker;
        riskVerifyEnabled = enabled;
    }

    /** The risk checker for a model (a checker that asks nothing when none is set). */
    public static LoginRiskChecker getRiskChecker(Object model) {
        LoginRiskChecker c = riskChecker;
        return c != null ? c : LoginRiskChecker.NONE;
    }

    /** The passport's base URL (the app's passport host); the host settings route it. */
    public static String getPassportBaseUrl() {
        String u = passportBaseUrl;
        return u != null ? u : "https://epassport.driverapp.example/passport/login/v5/";
    }

    public static void setPassportBaseUrl(String url) {
        passportBaseUrl = url;
    }
}
