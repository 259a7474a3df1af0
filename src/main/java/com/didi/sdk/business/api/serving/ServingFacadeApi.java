package com.didi.sdk.business.api.serving;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.PageNameApi;

/**
 * The order-serving part, as ServiceRegistry registers it (order_serving.ServingFacade).
 * OrderServingService forwards to it.
 */
public interface ServingFacadeApi {
    ServingOrderCacheApi orderCache();

    ServingOrderControlApi orderControl();

    TripEndNavigatorApi tripEndNavigator();

    CancelProcessor cancelProcessor();

    ServingStatusApi servingStatus();

    boolean hasCurrentOrder();

    /** Whether a serving page is open. */
    boolean hasActivity();

    /** Whether activity is one of the serving part's pages. */
    boolean isSpecialPage(Activity activity);

    boolean isCacheEmpty();

    PageNameApi.PageResolver pageNameResolver();

    void showAppraiseGuide(FragmentActivity activity, String orderId);

    void startServingManager();
}
