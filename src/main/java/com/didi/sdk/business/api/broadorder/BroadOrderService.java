/*
 * Routes broad-order operations to one provider implementation that ServiceLoader looks up once,
 * when the single shared instance is built. Callers use getInstance() and never need to check
 * whether a provider exists. When the lookup yields null, each boolean method returns false, each
 * object-returning method returns null, and setOrderState does nothing.
 */
package com.didi.sdk.business.api.broadorder;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.didi.sdk.business.api.BusinessConfigs;
import com.didi.sdk.business.api.broadorder.model.OrderInfo;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.math.BigInteger;

public final class BroadOrderService implements BroadOrderServiceProvider {

    /**
     * The holder class is only initialised on the first getInstance() call, so the provider lookup
     * runs lazily and once, and the JVM's class-init locking keeps that single construction
     * thread-safe.
     */
    private static final class SingletonHolder {
        static final BroadOrderService instance = new BroadOrderService();
    }

    public static final BroadOrderService getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Resolved once at construction and never reassigned, so a provider registered after the first
     * getInstance() call is never seen.
     */
    private final BroadOrderServiceProvider delegate = ServiceLoader.load(BroadOrderServiceProvider.class).get();

    private BroadOrderService() {
    }

    @Override
    public final boolean isEnabled() {
        // The null check runs first, so with no provider this returns false without a call.
        return delegate != null && delegate.isEnabled();
    }

    @Override
    public final OrderInfo getCurrentOrder() {
        return delegate != null ? delegate.getCurrentOrder() : null;
    }

    @Override
    public final boolean isAllowedIn(Activity activity) {
        return delegate != null && delegate.isAllowedIn(activity);
    }

    @Override
    public final boolean handleResult(FragmentManager supportFragment, Intent intent) {
        return delegate != null && delegate.handleResult(supportFragment, intent);
    }

    @Override
    public final BigInteger calculatePrice(OrderInfo orderInfo, int orderType) {
        // Returns null rather than zero when no provider is loaded, so callers must null-check
        // before doing arithmetic.
        return delegate != null ? delegate.calculatePrice(orderInfo, orderType) : null;
    }

    @Override
    public final void setOrderState(int state) {
        if (delegate != null) {
            delegate.setOrderState(state);
        }
    }

    @Override
    public final BusinessConfigs.Config getConfig() {
        return delegate != null ? delegate.getConfig() : null;
    }
}
