/*
 * Process-wide singleton holding a has-new flag and a map of recorded keys. recordKey raises the
 * flag for any non-blank key and stores each key once. onCodeReceived with 10000 clears both. The
 * list presenter reads the flag on resume and resets it.
 */
package com.zenvinia.driver.msg.msgbox.util;

import com.didi.sdk.tools.utils.SpannableUtilsKt;

import java.util.HashMap;

public final class MsgBoxState {
    private static MsgBoxState instance;
    private String key = "";
    private final HashMap<String, Integer> recordedKeys = new HashMap<>();
    private boolean hasNew = false;

    private MsgBoxState() {
    }

    public static MsgBoxState getInstance() {
        if (instance == null) {
            instance = new MsgBoxState();
        }
        return instance;
    }

    public void onCodeReceived(int code) {
        if (code == 10000) {
            recordedKeys.clear();
            hasNew = false;
        }
    }

    public void recordKey(String key, int code, int tab) {
        if (SpannableUtilsKt.isBlankText(key)) {
            return;
        }
        hasNew = true;
        // A key that is already recorded still raises the flag above; only the second insert is
        // skipped.
        if (recordedKeys.get(key) != null) {
            return;
        }
        recordedKeys.put(key, 1);
    }

    public boolean getHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }
}
