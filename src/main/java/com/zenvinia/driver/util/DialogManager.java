/*
 * Keeps callers of the old class name working. The singleton holds no state and hands each show
 * and dismiss call to the business view DialogManager's own instance.
 */
package com.zenvinia.driver.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** The dialog queue under its older name: see {@link com.didi.sdk.business.view.DialogManager}. */
public final class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void show(FragmentManager manager, DialogFragment dialog) {
        com.didi.sdk.business.view.DialogManager.getInstance().show(manager, dialog);
    }

    public void dismiss(DialogFragment dialog) {
        com.didi.sdk.business.view.DialogManager.getInstance().dismiss(dialog);
    }
}
