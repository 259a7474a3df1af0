// Stand-in for OneHybrid (com.didi.onehybrid), the maker's web-container SDK, which the tree lacks.
package com.didi.onehybrid.container;

import android.app.Activity;

/** What hosts a FusionWebView: its activity, the view and the UI handler for module actions. */
public interface HybridContainer {
    Activity getActivity();

    FusionWebView getWebView();

    UpdateUIHandler getUpdateUIHandler();
}
