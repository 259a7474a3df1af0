/*
 * Forwards NavigationRequest.open to HybridNavigator. With no params the URL opens with default
 * options; otherwise the title, query, title-bar flag and target intent are copied into
 * HybridRouterOptions.
 */
package com.didi.sdk.foundation.hybrid;

import android.content.Context;

import com.didi.sdk.business.api.NavigationRequest;
import com.zenvinia.driver.hybrid.HybridNavigator;

/** The registered web navigation: a URL opens in the app's web container with the given options. */
public class NavigationRequestImpl implements NavigationRequest {

    @Override
    public void open(Context context, String url, NavigationRequestParams params) {
        if (params == null) {
            HybridNavigator.open(context, url);
            return;
        }
        // Each option is copied as given, so null values in params reach the builder unchanged.
        HybridNavigator.HybridRouterOptions options = new HybridNavigator.HybridRouterOptions.HybridRouterOptionsBuilder()
                .setTitle(params.getTitle())
                .setQuery(params.getQuery())
                .setHasTitleBar(params.isShowTitleBar())
                .setTarget(params.getTargetIntent())
                .build();
        HybridNavigator.open(context, url, options);
    }
}
