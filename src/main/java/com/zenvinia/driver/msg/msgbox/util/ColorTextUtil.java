/*
 * Turns text into a styled CharSequence by passing it with the fixed color #46648C to
 * SpannableUtilsKt.toHtml.
 */
package com.zenvinia.driver.msg.msgbox.util;

import com.didi.sdk.tools.utils.SpannableUtilsKt;

public final class ColorTextUtil {
    public static CharSequence colorText(String text) {
        return SpannableUtilsKt.toHtml(text, "#46648C");
    }
}
