// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: its page navigation.
package com.didi.safety.onesdk.util;

import androidx.fragment.app.Fragment;

/** Closes an overlay page that was added on the back stack. */
public final class OneSdkNavigator {
    private OneSdkNavigator() {
    }

    public static void dismiss(Fragment fragment) {
        fragment.getParentFragmentManager().popBackStack();
    }
}
