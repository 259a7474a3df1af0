/*
 * Writes each message through Logger2's d method under the tag msgboxlist, prefixed with BOX:.
 */
package com.zenvinia.driver.msg.msgbox.util;

import com.didi.sdk.business.api.Logger2;

public final class MsgBoxLog {
    public static void log(String message) {
        String tag = "msgboxlist";
        StringBuilder sb = new StringBuilder();
        sb.append("BOX:");
        sb.append(message);
        Logger2.getInstance().d(tag, sb.toString());
    }
}
