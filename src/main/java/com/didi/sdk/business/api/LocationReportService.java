package com.didi.sdk.business.api;

import com.didi.sdk.business.api.broadorder.model.OrderState;

/**
 * Reporting the driver's track to the backend, as ServiceRegistry registers it
 * (location_report.CollectLocationBridge, through CollectLocationService).
 */
public interface LocationReportService {
    void startUpload();

    void uploadNow();

    void uploadCollectInfo();

    /** The order in service (null when none), whose state goes with the reports. */
    void setOrder(OrderState order);

    /** The driver's state (online, serving, ...). */
    void setStatus(int status);

    void onChargingFinished();
}
