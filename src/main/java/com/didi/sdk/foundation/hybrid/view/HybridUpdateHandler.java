package com.didi.sdk.foundation.hybrid.view;

/** What a web page asks of its host's chrome: native calls (set the title...) and the title. */
public interface HybridUpdateHandler {
    void handleNativeAction(String action, Object... args);

    void updateTitle(String title);
}
