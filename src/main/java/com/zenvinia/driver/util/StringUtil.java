package com.zenvinia.driver.util;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

/** Text checks and resource strings. */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    /** Server text as shown: HTML markup applied, "\n" as line breaks. */
    public static CharSequence formatText(String text) {
        if (text == null) {
            return "";
        }
        return Html.fromHtml(text.replace("\n", "<br>"));
    }

    public static String getString(Context context, int resId) {
        return context == null ? "" : context.getString(resId);
    }
}
