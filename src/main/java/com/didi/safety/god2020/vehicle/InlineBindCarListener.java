/*
 * Click handler that the inline rule-check failure view attaches for result code 100009. It
 * reports CHANGECAR, finishes the host activity, then calls the manager's exit with code 104.
 */
package com.didi.safety.god2020.vehicle;

import android.view.View;

import com.didi.safety.god.manager.GodManager;

class InlineBindCarListener implements View.OnClickListener {

    final InlineRuleCheckCallback callback;

    InlineBindCarListener(InlineRuleCheckCallback c) {
        callback = c;
    }

    @Override
    public void onClick(View v) {
        callback.flow.reportCommand("CHANGECAR");

        callback.flow.activity.finish();

        GodManager.getInstance().exit(104, "车型不符合规则，换车绑定");
    }
}
