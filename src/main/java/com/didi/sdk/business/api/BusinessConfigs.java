package com.didi.sdk.business.api;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/** Holds the page-name resolver type that the services' getConfig() give. */
public final class BusinessConfigs {
    private BusinessConfigs() {
    }

    /**
     * Names the app's pages for analytics; null for a page it does not know. The other names of
     * this resolver (PageNameService/PageNameConfig/PageRecorder.PageNameProvider,
     * PageNameApi.PageResolver, PageNameProvider.Resolver) are this type.
     */
    public interface Config {
        String getPageName(Activity activity);

        String getPageName(Fragment fragment);

        /** The page name of activity when this resolver knows it, else null. */
        default String isAllowedIn(Activity activity) {
            return activity == null ? null : getPageName(activity);
        }

        /** The page name of fragment when this resolver knows it, else null. */
        default String isAllowedIn(Fragment fragment) {
            return fragment == null ? null : getPageName(fragment);
        }
    }
}
