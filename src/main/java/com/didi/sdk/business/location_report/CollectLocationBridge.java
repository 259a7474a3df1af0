/*
 * Connects the LocationReportService interface to the CollectLocationManager singleton. Each call
 * is passed unchanged to one manager method, and the bridge keeps no state of its own.
 */
package com.didi.sdk.business.location_report;

import com.didi.sdk.business.api.LocationReportService;
import com.didi.sdk.business.api.broadorder.model.OrderState;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

@ServiceProvider
public class CollectLocationBridge implements LocationReportService {
    @Override
    public void startUpload() {
        CollectLocationManager.getInstance().restartUpload();
    }

    @Override
    public void uploadNow() {
        CollectLocationManager.getInstance().instantUpload();
    }

    @Override
    public void uploadCollectInfo() {
        CollectLocationManager.getInstance().sendCollectInfo();
    }

    @Override
    public void setOrder(OrderState order) {
        CollectLocationManager.getInstance().setOrder(order);
    }

    @Override
    public void setStatus(int status) {
        CollectLocationManager.getInstance().onStatusChanged(status);
    }

    @Override
    public void onChargingFinished() {
        // The end of charging has no handler of its own. The manager re-applies the online or
        // offline status, which can restart the upload timer.
        CollectLocationManager.getInstance().onChargingChanged();
    }
}
