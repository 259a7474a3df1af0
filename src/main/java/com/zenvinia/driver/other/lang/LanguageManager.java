package com.zenvinia.driver.other.lang;

import java.util.Locale;

/** The app's language as the backend and pages expect it: a language tag such as "zh-CN". */
public final class LanguageManager {

    private static final LanguageManager INSTANCE = new LanguageManager();

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    /** The device language, as language-REGION (the region left out when the locale has none). */
    public String getLanguage() {
        Locale l = Locale.getDefault();
        return l.getCountry().isEmpty() ? l.getLanguage() : l.getLanguage() + "-" + l.getCountry();
    }

    public String getLang() {
        return getLanguage();
    }
}
