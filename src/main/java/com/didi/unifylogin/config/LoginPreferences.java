/*
 * Holds the login pages' settings as static volatile fields that the app writes and the pages
 * read; the class is never instantiated. The strings start empty, except the background image URL,
 * which starts null, and the placeholder starts at zero. Each field is volatile on its own, so a
 * two-value setter writes its values one after the other rather than as a single step.
 */
package com.didi.unifylogin.config;

/** How the app wants the login pages: titles, terms link, background, back button. */
public final class LoginPreferences {
    private static volatile String oneKeyTitle = "";
    private static volatile String lawName = "";
    private static volatile String lawUrl = "";
    private static volatile boolean lawCheckedByDefault;
    private static volatile boolean showBackButton;
    /**
     * Null until setBackground is called, so a page reading it must handle having no image URL.
     */
    private static volatile String bgImageUrl;
    private static volatile int bgPlaceholder;

    private LoginPreferences() {
    }

    public static String getOneKeyTitle() {
        return oneKeyTitle;
    }

    public static void setOneKeyTitle(String t) {
        oneKeyTitle = t;
    }

    public static String getLawName() {
        return lawName;
    }

    public static String getLawUrl() {
        return lawUrl;
    }

    /**
     * Sets the terms' name and link together so the two stay paired.
     */
    public static void setLaw(String name, String url) {
        lawName = name;
        lawUrl = url;
    }

    public static boolean isLawCheckedByDefault() {
        return lawCheckedByDefault;
    }

    public static void setLawCheckedByDefault(boolean b) {
        lawCheckedByDefault = b;
    }

    public static boolean isShowBackButton() {
        return showBackButton;
    }

    public static void setShowBackButton(boolean b) {
        showBackButton = b;
    }

    public static String getBgImageUrl() {
        return bgImageUrl;
    }

    public static int getBgPlaceholder() {
        return bgPlaceholder;
    }

    public static void setBackground(String url, int placeholder) {
        bgImageUrl = url;
        bgPlaceholder = placeholder;
    }
}
