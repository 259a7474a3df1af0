package com.didi.sdk.business.audiorecorder;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.business.api.AppContextProvider;

/**
 * Whether the "recording" mark is shown. Each change is broadcast as "action_record_indicator"
 * with the boolean extra "show", for the pages that draw the mark.
 */
public class RecordIndicator {
    public static final String ACTION = "action_record_indicator";
    private volatile boolean showing;

    public void show() {
        set(true);
    }

    public void hide() {
        set(false);
    }

    public boolean isShowing() {
        return showing;
    }

    private void set(boolean show) {
        if (showing == show) {
            return;
        }
        showing = show;
        Context context = AppContextProvider.getInstance().getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION).putExtra("show", show));
        }
    }
}
