package com.didi.safety.god2020.vehicle;

import android.view.View;

import com.didi.safety.god.manager.GodManager;

/**
 * VIN-panel counterpart of the inline bind-car button for rule-check code 100009. It reports
 * CHANGECAR, finishes the activity and calls the manager's exit with code 104.
 */
class RuleBindCarListener implements View.OnClickListener {

    final RuleCheckCallback callback;

    RuleBindCarListener(RuleCheckCallback c) {
        callback = c;
    }

    @Override
    public void onClick(View v) {
        callback.listener.flow.reportCommand("CHANGECAR");

        callback.listener.flow.activity.finish();

        GodManager.getInstance().exit(104, "车型不符合规则，换车绑定");
    }
}
