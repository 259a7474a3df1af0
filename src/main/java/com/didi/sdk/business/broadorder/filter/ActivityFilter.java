/*
 * Decides whether an incoming order is dropped because of the current foreground activity or the
 * serving state. A return of true means discard. The reason is kept in filterType, which
 * getFilterType returns, so it is only meaningful when read after accept. When there is no current
 * activity, this filter lets every order through.
 */
package com.didi.sdk.business.broadorder.filter;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.ActivityService;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.broadorder.OrderFilter;
import com.didi.sdk.business.api.broadorder.model.OrderFilterBuilder;
import com.didi.sdk.business.api.broadorder.model.OrderInfo;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didi.sdk.business.broadorder.BroadOrderManager;
import com.didi.sdk.foundation.protobuf.DriverOrderFilterType;

public class ActivityFilter implements OrderFilter {

    private DriverOrderFilterType filterType;
    @Override
    public boolean accept(Object filterObj) {

        if(!(filterObj instanceof  OrderInfo)){
            return false;
        }

        OrderInfo orderInfo = (OrderInfo) filterObj;
        // Reset on each OrderInfo call, so paths that return false leave the reason null instead
        // of carrying over an earlier one.
        filterType = null;
        FragmentActivity activity = AppContextProvider.getInstance().getCurrentActivity();
        if (activity != null) {

            // On a screen that does not allow orders, only a carpool order passes, and only if
            // ActivityService also allows showing it there. All other orders are dropped as
            // ViewCanNotShowOrder.
            if (!BroadOrderManager.getInstance().isAllowedIn(activity)) {
                if (!orderInfo.isCarpool() || !ActivityService.getInstance().canShowIn(activity)) {
                    Logger2.getInstance().info("OrderComing BaseRawActivity discard order" + activity.getClass().getName());
                    filterType = DriverOrderFilterType.DriverOrderFilterType_ViewCanNotShowOrder;
                    return true;
                }
            }

            // May be null. It is only consulted when the activity is a serving screen.
            ServingOrderInfo orderInfo1 = OrderServingService.getInstance().getServingState().getOrderInfo();
            // While serving in this activity, an order passes only if the serving type is 4 and
            // the incoming order is pooling. Every other case is dropped as
            // IsServerCanNotShowOrder.
            if (OrderServingService.getInstance().isServingIn(activity)) {
                if (orderInfo1 != null && orderInfo1.getServingType() == 4) {
                    if (orderInfo.isPooling()) {//拼单时接第二单,除过特殊界面,都可以弹窗
                        return false;
                    }
                }
                filterType = DriverOrderFilterType.DriverOrderFilterType_IsServerCanNotShowOrder;
                return true;
            }

        } else {
            // With no current activity, both checks are skipped and the order is not filtered
            // here.
            Logger2.getInstance().info("OrderComing Should not be reached");
        }
        return false;
    }

    @Override
    public DriverOrderFilterType getFilterType() {
        return filterType;
    }

    @Override
    public OrderFilterBuilder getBuilder() {
        return null;
    }

}
