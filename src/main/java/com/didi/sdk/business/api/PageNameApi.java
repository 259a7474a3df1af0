/*
 * Adapts implementers that name their method pageNameOf to BusinessConfigs.Config: the interface's
 * default getPageName overloads forward each call to the matching pageNameOf.
 */
package com.didi.sdk.business.api;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/** The page-name resolver under the method name pageNameOf. */
public final class PageNameApi {
    private PageNameApi() {
    }

    public interface PageResolver extends BusinessConfigs.Config {
        String pageNameOf(Activity activity);

        String pageNameOf(Fragment fragment);

        /**
         * These defaults let an implementer supply only the two pageNameOf methods; Java picks the
         * Activity or Fragment overload by the argument's static type.
         */
        @Override
        default String getPageName(Activity activity) {
            return pageNameOf(activity);
        }

        @Override
        default String getPageName(Fragment fragment) {
            return pageNameOf(fragment);
        }
    }
}
