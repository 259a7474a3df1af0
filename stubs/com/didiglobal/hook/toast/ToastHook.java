/* Stand-in for the maker's toast hook: shows the toast. */
package com.didiglobal.hook.toast;

import android.widget.Toast;

/**
 * Stand-in for the maker's toast hook (not in the tree), which shows a toast through its own safe
 * path: here it shows the toast.
 */
public final class ToastHook {

    private ToastHook() {
    }

    public static void show(Toast toast) {
        if (toast != null) {
            toast.show();
        }
    }
}
