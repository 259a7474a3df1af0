package com.didi.greatwall.frame.component.navigation;

import com.didi.greatwall.callback.ResultCallback;

/** The query the progress page is about to make. */
public final class PendingRequest {
    public static String productId;
    public static NavigationCallback navigationCallback;
    public static ResultCallback resultCallback;

    private PendingRequest() {
    }
}
