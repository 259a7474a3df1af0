package com.didi.safety.god2020.vehicle;

import android.view.View;

import com.didi.safety.god.manager.GodManager;

/**
 * VIN-panel counterpart of the inline appeal button for rule-check code 100010. It reports
 * CARAPPEALING, finishes the activity and calls the manager's exit with code 105.
 */
class RuleAppealListener implements View.OnClickListener {

    final RuleCheckCallback callback;

    RuleAppealListener(RuleCheckCallback c) {
        callback = c;
    }

    @Override
    public void onClick(View v) {
        callback.listener.flow.reportCommand("CARAPPEALING");

        callback.listener.flow.activity.finish();

        GodManager.getInstance().exit(105, "车型申诉中");
    }
}
