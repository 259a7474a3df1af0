// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.common.service;

import android.content.Context;

/** Starts the navigation SDK for the app. */
public interface NavSdkService {
    void init(Context context);

    boolean isInitialized();
}
