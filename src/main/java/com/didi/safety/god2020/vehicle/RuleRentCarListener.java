package com.didi.safety.god2020.vehicle;

import android.view.View;

import com.didi.safety.god.http.X1RuleCheckResp2;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.manager.ServiceHelper;

/**
 * Rent/buy button for VIN-panel rule-check code 100011. It reports RENTCAR, opens rentCarUrl from
 * the callback's stored result if there is one, then finishes the activity and exits with code
 * 106.
 */
class RuleRentCarListener implements View.OnClickListener {

    final RuleCheckCallback callback;

    RuleRentCarListener(RuleCheckCallback c) {
        callback = c;
    }

    @Override
    public void onClick(View v) {
        callback.listener.flow.reportCommand("RENTCAR");

        if (callback.result != null) {
            ServiceHelper.openUrl(((X1RuleCheckResp2) callback.result).rentCarUrl);
        }

        callback.listener.flow.activity.finish();

        GodManager.getInstance().exit(106, "暂不支持公司车辆");
    }
}
