package com.didi.safety.god2020.vehicle;

import android.view.View;

/**
 * Rephoto button for VIN-panel rule-check code 100009; it calls the flow's retake(6) to report and
 * restart capture.
 */
class RuleRetake6Listener implements View.OnClickListener {

    final RuleCheckCallback callback;

    RuleRetake6Listener(RuleCheckCallback c) {
        callback = c;
    }

    @Override
    public void onClick(View v) {
        callback.listener.flow.retake(6);
    }
}
