// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: its text formatter.
package com.didi.safety.onesdk.util;

import android.text.Html;

/** Guide and request texts come as simple HTML. */
public final class TextFormatter {
    private TextFormatter() {
    }

    public static CharSequence format(String text) {
        return text == null ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }
}
