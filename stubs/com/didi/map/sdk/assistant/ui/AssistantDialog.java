// Stand-in for the maker's map voice-assistant SDK (com.didi.map.sdk.assistant), which the tree lacks.
package com.didi.map.sdk.assistant.ui;

import android.app.Dialog;
import android.content.Context;

/** The dialog the assistant view shows in. */
public class AssistantDialog extends Dialog {
    public AssistantDialog(Context context) {
        super(context);
    }
}
