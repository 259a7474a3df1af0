// Stand-in for the maker's map voice-assistant SDK (com.didi.map.sdk.assistant), which the tree lacks.
package com.didi.map.sdk.assistant;

import com.didi.map.sdk.assistant.net.bubble.TextContent;

/** Gets the tip text the assistant server answers. */
public interface TextContentCallback {
    void onTextContent(TextContent content);
}
