/*
 * Routes a link opened from a page: one eagerly created instance hands each link and its context
 * straight to SchemeRouter, adding no checks of its own.
 */
package com.didi.sdk.business.api;

import android.content.Context;

/** Opens a link from a page, through SchemeRouter. */
public final class RouteService {
    private static final RouteService INSTANCE = new RouteService();

    private RouteService() {
    }

    public static RouteService getInstance() {
        return INSTANCE;
    }

    public void route(Context context, String link) {
        SchemeRouter.getInstance().open(context, link);
    }
}
