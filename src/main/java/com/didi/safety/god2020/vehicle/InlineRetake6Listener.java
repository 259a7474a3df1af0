package com.didi.safety.god2020.vehicle;

import android.view.View;

/**
 * Rephoto button for inline rule-check code 100009; it calls the flow's retake(6), which reports
 * step 6 and restarts capture.
 */
class InlineRetake6Listener implements View.OnClickListener {

    final InlineRuleCheckCallback callback;

    InlineRetake6Listener(InlineRuleCheckCallback c) {
        callback = c;
    }

    @Override
    public void onClick(View v) {
        callback.flow.retake(6);
    }
}
