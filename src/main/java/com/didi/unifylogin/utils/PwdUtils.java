/*
 * Static password checks: a length range, and a format that needs both a letter and a digit.
 */
package com.didi.unifylogin.utils;

/** Password rules: at least 6 characters (8 to change a signed-in account's), letters and digits. */
public final class PwdUtils {
    private static final int MIN = 6;
    private static final int MIN_LOGGED_IN = 8;

    private PwdUtils() {
    }

    public static int getMinLength() {
        return MIN;
    }

    public static boolean isLengthValid(String pwd, boolean loggedIn) {
        // The bounds are inclusive: 6 to 32 characters, or 8 to 32 when loggedIn is true.
        // "abc1234" (7 characters) passes only when loggedIn is false.
        return pwd != null && pwd.length() >= (loggedIn ? MIN_LOGGED_IN : MIN) && pwd.length() <= 32;
    }

    public static boolean isFormatValid(String pwd) {
        if (pwd == null) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        for (char c : pwd.toCharArray()) {
            if (Character.isLetter(c)) {
                letter = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isWhitespace(c)) {
                return false;
            }
        }
        return letter && digit;
    }
}
