/*
 * Drops orders based on the driver's online and editing state, and records the reason in
 * filterType for getFilterType. For non-carpool orders the checks run in this order: not online,
 * end-off, settings being changed, destination being modified. The first match returns. Carpool
 * orders skip all four checks. Every order, carpool included, is then dropped while the end-off
 * intervene view is showing.
 */
package com.didi.sdk.business.broadorder.filter;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.PopupManager;
import com.didi.sdk.business.api.OrderModifyManager;
import com.didi.sdk.business.api.broadorder.OrderFilter;
import com.didi.sdk.business.api.broadorder.model.OrderFilterBuilder;
import com.didi.sdk.business.api.broadorder.model.OrderInfo;
import com.didi.sdk.foundation.protobuf.DriverOrderFilterType;

public  class CarStatusFilter implements OrderFilter {

    private DriverOrderFilterType filterType;

    @Override
    public boolean accept(Object filterObj) {
        if (!(filterObj instanceof OrderInfo)){
            return false;
        }
        OrderInfo orderInfo = (OrderInfo) filterObj;
        // Cleared on each OrderInfo call so that an accepted order reports a null reason.
        filterType = null;
        if (orderInfo != null && orderInfo.isCarpool()) {
            Logger2.getInstance().info("CarStatusFilter -> force play.");
        } else {
            // This is the only branch with a side effect: it also pushes an explicit offline state
            // into the manager.
            if (!OnlineStateManager.getInstance().isOnline()) {
                Logger2.getInstance().info("CarStatusFilter Order discard IsOnline is false.");
                OnlineStateManager.getInstance().setOnlineState(OnlineStateServiceProvider.OnlineState.offline());
                filterType = DriverOrderFilterType.DriverOrderFilterType_Offline;
                return true;
            } else if (OnlineStateManager.getInstance().isEndOff()) {
                Logger2.getInstance().info("CarStatusFilter Order discard while is now endoff.");
                filterType = DriverOrderFilterType.DriverOrderFilterType_Offline;
                return true;
            } else if (PopupManager.getInstance().isSettingChanging()) {
                Logger2.getInstance().info("CarStatusFilter Order discard while change order settings.");
                filterType = DriverOrderFilterType.DriverOrderFilterType_OnSettingMode;
                return true;
            } else if (OrderModifyManager.getInstance().isModifyingDest()) {
                filterType = DriverOrderFilterType.DriverOrderFilterType_ModifyDest_Serial;
                return true;
            }
        }

        // This runs after the carpool bypass, so carpool orders are stopped here too. It reuses
        // the OnSettingMode reason.
        if (OnlineStateManager.getInstance().getInterveneView().isShowing()) {
            Logger2.getInstance().info("CarStatusFilter Order discard when view show endoffintervene.");
            filterType = DriverOrderFilterType.DriverOrderFilterType_OnSettingMode;
            return true;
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
