/*
 * Reads the tab number and the idx string from an Intent's extras. It returns 0 or null when the
 * intent is null or the extra is absent.
 */
package com.zenvinia.driver.msg.msgbox.util;

import android.content.Intent;

public final class IntentUtil {
    public static int getTab(Intent intent) {
        if (intent == null) {
            return 0;
        }
        return intent.getIntExtra("tab", 0);
    }

    public static String getIdx(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("idx");
    }
}
