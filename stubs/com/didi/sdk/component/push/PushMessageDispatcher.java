package com.didi.sdk.component.push;

/** Stand-in for the push component's message dispatcher type: hands a push message to the app. */
public interface PushMessageDispatcher {
    void dispatch(String message);
}
