// Stand-in for the maker's map voice-assistant SDK (com.didi.map.sdk.assistant), which the tree lacks.
package com.didi.map.sdk.assistant;

/** What the assistant is opened with (the scene that opens it). */
public class AssistantSdkParam {
    public String scene;
}
