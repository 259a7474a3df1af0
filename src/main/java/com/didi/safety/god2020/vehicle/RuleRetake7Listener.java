package com.didi.safety.god2020.vehicle;

import android.view.View;

/**
 * Rephoto button for VIN-panel rule-check code 100010; it calls the flow's retake(7) to report and
 * restart capture.
 */
class RuleRetake7Listener implements View.OnClickListener {

    final RuleCheckCallback callback;

    RuleRetake7Listener(RuleCheckCallback c) {
        callback = c;
    }

    @Override
    public void onClick(View v) {
        callback.listener.flow.retake(7);
    }
}
