// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.common.assistant;

import com.didi.map.sdk.assistant.ui.AssistantDialog;

/** Hears the assistant dialog close ([from] tells how). */
public abstract class AssistantViewListener {
    public void onDismiss(AssistantDialog dialog, int from) {
    }
}
