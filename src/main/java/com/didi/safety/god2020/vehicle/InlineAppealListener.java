/*
 * Click handler that the inline rule-check failure view attaches for result code 100010. It
 * reports CARAPPEALING, finishes the activity and calls the manager's exit with code 105.
 */
package com.didi.safety.god2020.vehicle;

import android.view.View;

import com.didi.safety.god.manager.GodManager;

class InlineAppealListener implements View.OnClickListener {

    final InlineRuleCheckCallback callback;

    InlineAppealListener(InlineRuleCheckCallback c) {
        callback = c;
    }

    @Override
    public void onClick(View v) {
        callback.flow.reportCommand("CARAPPEALING");

        callback.flow.activity.finish();

        GodManager.getInstance().exit(105, "车型申诉中");
    }
}
