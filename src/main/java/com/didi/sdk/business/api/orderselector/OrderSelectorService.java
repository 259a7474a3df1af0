/*
 * Singleton front for the order-selector provider that ServiceLoader finds on first use. open()
 * forwards all six arguments unchanged, and getConfig() returns the provider's config. With no
 * provider, open() does nothing and getConfig() returns null.
 */
package com.didi.sdk.business.api.orderselector;

import android.content.Context;

import com.didi.sdk.business.api.BusinessConfigs;
import com.didichuxing.foundation.spi.ServiceLoader;

public final class OrderSelectorService implements OrderSelectorServiceProvider {

    private static final class SingletonHolder {
        static final OrderSelectorService instance = new OrderSelectorService();
    }

    public static final OrderSelectorService getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Looked up once at construction; it stays null for the process's lifetime if nothing was
     * registered then.
     */
    private final OrderSelectorServiceProvider delegate = ServiceLoader.load(OrderSelectorServiceProvider.class).get();

    private OrderSelectorService() {
    }

    @Override
    public final void open(int orderType,
                           Context context,
                           String tipsIconUrl,
                           String tipsText,
                           String tipsLink,
                           String tipsSource) {
        // Without a provider, open() returns silently, so the caller gets no signal that nothing
        // was shown.
        if (delegate != null) {
            delegate.open(orderType, context, tipsIconUrl, tipsText, tipsLink, tipsSource);
        }
    }

    @Override
    public final BusinessConfigs.Config getConfig() {
        return delegate != null ? delegate.getConfig() : null;
    }
}
