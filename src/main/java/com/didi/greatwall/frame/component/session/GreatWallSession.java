package com.didi.greatwall.frame.component.session;

import com.didi.greatwall.callback.ResultCallback;
import com.didi.greatwall.frame.model.GreatWallTask;

/** The chain now running, and who hears its end. */
public final class GreatWallSession {
    public static GreatWallTask task;
    public static ResultCallback callback;

    private GreatWallSession() {
    }
}
