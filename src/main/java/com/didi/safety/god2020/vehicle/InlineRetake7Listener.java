package com.didi.safety.god2020.vehicle;

import android.view.View;

/**
 * Rephoto button for inline rule-check code 100010; it calls the flow's retake(7), which reports
 * step 7 and restarts capture.
 */
class InlineRetake7Listener implements View.OnClickListener {

    final InlineRuleCheckCallback callback;

    InlineRetake7Listener(InlineRuleCheckCallback c) {
        callback = c;
    }

    @Override
    public void onClick(View v) {
        callback.flow.retake(7);
    }
}
