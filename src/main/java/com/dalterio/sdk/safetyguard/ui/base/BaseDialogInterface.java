package com.dalterio.sdk.safetyguard.ui.base;

import com.dalterio.sdk.safetyguard.business.SafetyGuardViewParameters;
import com.dalterio.sdk.safetyguard.net.ApiResult;

/** The safety dashboards (driver and passenger): a view and the presenter that loads it. */
public interface BaseDialogInterface {
    interface View {
        SafetyGuardViewParameters getSafetyGuardViewParameters();

        /** Shows the dashboard from the server's reply (null when it failed). */
        void updateView(ApiResult apiResult);
    }

    interface Presenter {
        /** Hears how a guard report went. */
        interface SafeGuardReportCallback {
            void onSuccess();

            void onFailure(String msg);
        }

        void getDashboardConfig();

        void sendSafeGuardReport(String key, int status, SafeGuardReportCallback callback);

        void destroy();
    }
}
