package com.didi.sdk.business.api;

/** Told the app's state (1 foreground, 2 background), through EventService.register. */
public interface ServiceListener {
    void onAppStatChanged(int status);
}
