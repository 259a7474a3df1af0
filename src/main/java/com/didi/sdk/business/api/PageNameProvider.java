/*
 * Works like PageNameApi.PageResolver, but implementers write getPageNameForActivity and
 * getPageNameForFragment. Config's getPageName overloads default to those methods, so callers that
 * only know Config still reach them.
 */
package com.didi.sdk.business.api;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/** The page-name resolver under the method names getPageNameForActivity/Fragment. */
public final class PageNameProvider {
    private PageNameProvider() {
    }

    public interface Resolver extends BusinessConfigs.Config {
        String getPageNameForActivity(Activity activity);

        String getPageNameForFragment(Fragment fragment);

        /**
         * An implementer that overrides getPageName itself bypasses getPageNameForActivity
         * entirely.
         */
        @Override
        default String getPageName(Activity activity) {
            return getPageNameForActivity(activity);
        }

        @Override
        default String getPageName(Fragment fragment) {
            return getPageNameForFragment(fragment);
        }
    }
}
