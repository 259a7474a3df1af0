// Stand-in for the maker's map voice-assistant SDK (com.didi.map.sdk.assistant), which the tree lacks.
package com.didi.map.sdk.assistant.net.bubble;

/** A tip bubble's text. */
public class TextContent {
    public String text;
}
