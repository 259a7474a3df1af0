package com.didi.sdk.business.api;

/** The floating assistant window, as ServiceRegistry registers it (AssistantWindowServiceImpl). */
public interface AssistantWindowService {
    void show();

    void hide();

    boolean isShowing();
}
