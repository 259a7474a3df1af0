/*
 * Exposes the order selector as a discoverable service provider that forwards `open` calls to the
 * reserve order detail screen and hands out a page-name resolver. The resolver names only
 * `RecommendReserveOrdersFragment`. Every other fragment and every activity gets null.
 */
package com.didi.sdk.business.orderselector;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.didi.sdk.business.api.PageNameConfig;
import com.didi.sdk.business.api.orderselector.OrderSelectorServiceProvider;
import com.didi.sdk.business.orderselector.view.detail.ReserveOrderDetailActivity;
import com.didi.sdk.business.orderselector.view.detail.recommend.RecommendReserveOrdersFragment;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider
public class OrderSelectorServiceImpl implements OrderSelectorServiceProvider {
    /**
     * A single resolver is created with each service object, and `getConfig` returns that same
     * instance on every call.
     */
    private final PageNameConfig.PageNameProvider pageNameProvider = new PageNameResolver();

    @Override
    public void open(int source, Context context, String oid, String pushToken, String routeId, String travelId) {
       // All arguments pass through unchanged; no checks are made here.
       ReserveOrderDetailActivity.launch(source, context, oid, pushToken, routeId, travelId);
    }

    @Override
    public PageNameConfig.PageNameProvider getConfig() {
        return pageNameProvider;
    }

    private static class PageNameResolver implements  PageNameConfig.PageNameProvider{

        @Override
        public String getPageName(Fragment fragment) {
            // `instanceof` also matches subclasses and is false for a null fragment, so null input
            // falls through to null.
            if (fragment instanceof RecommendReserveOrdersFragment) {
                return "book_order_recommend";
            }
            return null;
        }

        @Override
        public String getPageName(Activity activity) {
            // Activities never get a page name from this resolver.
            return null;
        }
    }
}
