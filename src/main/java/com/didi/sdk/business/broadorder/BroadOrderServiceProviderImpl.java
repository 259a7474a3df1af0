/*
 * Exposes the broadcast-order module through BroadOrderServiceProvider, mostly by forwarding to
 * the BroadOrderManager singleton and its order cache. handleResult passes the intent to
 * SpeedOrderCardFragment.showCard. setOrderState stores the state in
 * SettingChangeFilter.pendingChange. getConfig returns a single page-name resolver that maps this
 * module's activity and fragments to fixed page names.
 */
package com.didi.sdk.business.broadorder;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.didi.sdk.business.api.PageNameService;
import com.didi.sdk.business.api.broadorder.BroadOrderServiceProvider;
import com.didi.sdk.business.api.broadorder.model.OrderInfo;
import com.didi.sdk.business.broadorder.filter.SettingChangeFilter;
import com.didi.sdk.business.broadorder.view.BroadOrderActivity;
import com.didi.sdk.business.broadorder.view.cancel.BroadOrderCancelFragment;
import com.didi.sdk.business.broadorder.view.refuse.BroadOrderRefuseFragment;
import com.didi.sdk.business.broadorder.view.show.BroadAssignOrderShowFragment;
import com.didi.sdk.business.broadorder.view.speedorder.SpeedOrderCardFragment;
import com.didi.sdk.business.broadorder.view.strived.BroadOrderStrivedFragment;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

import java.math.BigInteger;

@ServiceProvider
public class BroadOrderServiceProviderImpl implements BroadOrderServiceProvider {

    /**
     * Holds no state, so one instance per provider is returned by every getConfig() call.
     */
    private final PageNameService.PageNameProvider pageNameResolver = new PageNameResolver();

    @Override
    public boolean isEnabled() {
        return BroadOrderManager.getInstance().isEnabled();
    }

    @Override
    public OrderInfo getCurrentOrder() {
        return BroadOrderManager.getInstance().getOrderCache().getOrder();
    }

    @Override
    public boolean isAllowedIn(Activity activity) {
        return BroadOrderManager.getInstance().isAllowedIn(activity);
    }

    @Override
    public boolean handleResult(androidx.fragment.app.FragmentManager fm, Intent data) {
        return SpeedOrderCardFragment.showCard(fm, data);
    }

    @Override
    public BigInteger calculatePrice(OrderInfo orderInfo, int itemType) {
        return BroadOrderManager.getInstance().calculatePrice(orderInfo, itemType);
    }

    @Override
    public void setOrderState(int state) {
        // Only writes the static field and triggers nothing else from here.
        SettingChangeFilter.pendingChange = state;
    }

    @Override
    public PageNameService.PageNameProvider getConfig() {
        return pageNameResolver;
    }

    /**
     * Returns null for any activity or fragment it does not list.
     */
    private static class PageNameResolver implements PageNameService.PageNameProvider {

        @Override
        public String getPageName(Activity ctx) {
            if (ctx instanceof BroadOrderActivity) {
                return "broadorder";
            }
            return null;
        }

        /**
         * The checks run in order and the first match wins. BroadAssignOrderShowFragment shares
         * the activity's name "broadorder".
         */
        @Override
        public String getPageName(Fragment f) {
            if (f instanceof BroadAssignOrderShowFragment) {
                return "broadorder";
            } else if (f instanceof BroadOrderCancelFragment) {
                return "broadorder_order_cancel";
            } else if (f instanceof BroadOrderRefuseFragment) {
                return "broadorder_reject_succ";
            } else if (f instanceof BroadOrderStrivedFragment) {
                return "broadorder_strived";
            }
            return null;
        }
    }
}
