package com.didi.sdk.foundation.tools;

import android.app.Application;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.foundation.storage.StorageFactory;

/** Sets up the foundation's tools once the home is up: the key-value storage. */
public final class FoundationTools {
    private FoundationTools() {
    }

    public static void init() {
        StorageFactory.init((Application) AppContextProvider.getInstance().getAppContext());
    }
}
