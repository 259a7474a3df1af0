// Stand-in for the maker's map voice-assistant SDK (com.didi.map.sdk.assistant), which the tree lacks.
package com.didi.map.sdk.assistant.service;

/** The voice assistant on the navigation map: whether it is offered. */
public interface AssistantService {
    boolean isEnabled();

    void setEnabled(boolean enabled);
}
