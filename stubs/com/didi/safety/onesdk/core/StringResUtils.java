// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: the SDK's hand-over between its steps.
package com.didi.safety.onesdk.core;

import com.didi.safety.onesdk.ErrorCode;

/** The listener of the running capture: told when a guide page is done and how the step ended. */
public final class StringResUtils {
    public interface Listener {
        void onGuideFinished(int requestCode);

        void onResult(ErrorCode error);
    }

    private static Listener listener;

    private StringResUtils() {
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    public static Listener getListener() {
        return listener;
    }

    public static void notifyResult(ErrorCode error) {
        if (listener != null) {
            listener.onResult(error);
        }
    }
}
