package com.didi.safety.god2020.vehicle;

import android.view.View;

/**
 * Rephoto button for VIN-panel rule-check code 100011; it calls the flow's retake(8) to report and
 * restart capture.
 */
class RuleRetake8Listener implements View.OnClickListener {

    final RuleCheckCallback callback;

    RuleRetake8Listener(RuleCheckCallback c) {
        callback = c;
    }

    @Override
    public void onClick(View v) {
        callback.listener.flow.retake(8);
    }
}
