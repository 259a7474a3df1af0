// Stand-in for the maker's map voice-assistant SDK (com.didi.map.sdk.assistant), which the tree lacks.
package com.didi.map.sdk.assistant.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** The assistant's panel (no speech engine here: it stays empty). */
public class AssistantView extends FrameLayout {
    public AssistantView(Context context) {
        super(context);
    }
}
