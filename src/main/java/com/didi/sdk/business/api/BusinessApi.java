package com.didi.sdk.business.api;

import android.content.Context;

/** The business layer's entry for the home: the app's context and page-change notices. */
public final class BusinessApi {
    private static final BusinessApi INSTANCE = new BusinessApi();

    private BusinessApi() {
    }

    public static BusinessApi getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return AppContextProvider.getInstance().getAppContext();
    }

    /** The app's own web host: pages elsewhere are external (the web container asks). */
    public String getWebDomain() {
        return ServiceUrlProvider.getInstance().getCommonHost();
    }

    /** The page on screen changed inside the top activity: the page tracker records it anew. */
    public void notifyPageChanged() {
        EventTracker.getInstance().track(ActivityService.getInstance().getTopActivity());
    }
}
