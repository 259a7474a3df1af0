// Stand-in for the maker's map voice-assistant SDK (com.didi.map.sdk.assistant), which the tree lacks.
package com.didi.map.sdk.assistant.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.didi.nav.sdk.common.assistant.AssistantViewListener;

import java.util.WeakHashMap;

/** Shows the assistant's dialog over a page, one per activity; dismiss closes it and tells the listener. */
public final class AssistantUiManager {
    private static final WeakHashMap<Activity, AssistantDialog> SHOWN = new WeakHashMap<>();

    private AssistantUiManager() {
    }

    public static AssistantView show(Activity activity, boolean fullScreen, boolean dark, boolean landscape, int bottomOffset,
                                     String page, final AssistantViewListener listener) {
        dismiss(activity);
        final AssistantDialog dialog = new AssistantDialog(activity);
        AssistantView view = new AssistantView(activity);
        view.setPadding(0, 0, 0, bottomOffset);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss(dialog, 0);
                }
            }
        });
        SHOWN.put(activity, dialog);
        dialog.show();
        return view;
    }

    public static void dismiss(Activity activity) {
        AssistantDialog dialog = SHOWN.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
